/*
 * Draws text from a one-row bitmap font strip in which each character has a cell of charSpacing
 * pixels. A-Z use cells 0-25, a-z cells 26-51, 0-9 cells 52-61, and the listed punctuation uses
 * cells 62-85. drawString moves right by charSpacing for every character, whatever the glyph
 * width. A character without a mapping draws nothing but still takes up a cell.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphFontRenderer
{
    private int charIndex;
    private char currentChar;
    /**
     * Serves as both the source cell width and the on-screen advance, so changing it changes every
     * source offset.
     */
    public static int charSpacing=6;
    /**
     * Default drawn height; letters with descenders and '_' are drawn one row taller.
     */
    private static int glyphHeight=11;
    private Image fontImage;

    /**
     * Keeps the image in a field for drawChar; the last parameter is not read. For example, "Ab"
     * at x=10 draws 'A' from source x 0 at 10, and 'b' from source (1+26)*6 = 162 at 16.
     */
    public final void drawString(Image fontImg, Graphics g,
                                 String str,
                                 int startX, int startY, int unused)
    {
        fontImage = fontImg;
        charIndex = 0;

        while (charIndex < str.length()) {
            currentChar = str.charAt(charIndex);
            drawChar(g, currentChar,
                          startX + charIndex * GlyphFontRenderer.charSpacing,
                          startY,
                    GlyphFontRenderer.glyphHeight);
            charIndex++;
        }
    }

    /**
     * Every glyph is drawn 3 px left of and 5 px below the requested point, and always from source
     * row 0; srcY is not used.
     */
    private static void drawGlyph(Graphics g, Image src,
                                int dstX, int dstY,
                                int width, int height,
                                int srcX, int srcY)
    {
        GraphicsUtil.drawRegion(g,
                                      src,
                                      dstX - 3, dstY + 5,
                                      width, height,
                                      srcX, 0);
    }

    private void drawChar(Graphics g, char c,
                          int x, int y,
                          int cellH)
    {
        if (c >= 'A' && c <= 'Z') {
            // 'Q' has a descender
            if (c == 'Q')
                cellH++;
            // For example, 'C' uses source x (2)*6 = 12.
            drawGlyph(g, fontImage, x, y, charSpacing, cellH, (c - 'A') * charSpacing, 0);
        } else if (c >= 'a' && c <= 'z') {
            // 'q', 'p', 'g' and 'y' have descenders
            if (c == 'q' || c == 'p' || c == 'g' || c == 'y')
                cellH++;
            drawGlyph(g, fontImage, x, y, charSpacing, cellH, ((c - 'a') + 26) * charSpacing, 0);
        } else if (c >= '0' && c <= '9') {
            // For example, '7' uses source x (7+52)*6 = 354.
            drawGlyph(g, fontImage, x, y, charSpacing, cellH, ((c - '0') + 52) * charSpacing, 0);
        } else {
            // Any exception raised while drawing punctuation is ignored; letters and digits have
            // no such guard.
            try {
                switch (c) {
                case '\'':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 68 * charSpacing, 0);
                    break;
                case '\u00a9':
                    drawGlyph(g, fontImage, x, y, 9, cellH, 85 * charSpacing, 0);
                    break;
                case '*':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 84 * charSpacing, 0);
                    break;
                case '(':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 70 * charSpacing, 0);
                    break;
                case ')':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 71 * charSpacing, 0);
                    break;
                case '-':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 67 * charSpacing, 0);
                    break;
                case '_':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH + 1, 65 * charSpacing, 0);
                    break;
                case '+':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 66 * charSpacing, 0);
                    break;
                case '=':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 83 * charSpacing, 0);
                    break;
                case '/':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 74 * charSpacing, 0);
                    break;
                case '\\':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 75 * charSpacing, 0);
                    break;
                case '@':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 62 * charSpacing, 0);
                    break;
                case '&':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 64 * charSpacing, 0);
                    break;
                case '$':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 63 * charSpacing, 0);
                    break;
                case ',':
                    // Narrow punctuation copies only the first 4 px of its cell, but still takes
                    // up a full charSpacing on screen.
                    drawGlyph(g, fontImage, x, y, 4, cellH, 72 * charSpacing, 0);
                    break;
                case '.':
                    drawGlyph(g, fontImage, x, y, 4, cellH, 73 * charSpacing, 0);
                    break;
                case ';':
                    drawGlyph(g, fontImage, x, y, 4, cellH, 77 * charSpacing, 0);
                    break;
                case ':':
                    drawGlyph(g, fontImage, x, y, 4, cellH, 76 * charSpacing, 0);
                    break;
                case '<':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 80 * charSpacing, 0);
                    break;
                case '>':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 81 * charSpacing, 0);
                    break;
                case '?':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 78 * charSpacing, 0);
                    break;
                case '!':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 79 * charSpacing, 0);
                    break;
                case '"':
                    drawGlyph(g, fontImage, x, y, charSpacing, cellH, 69 * charSpacing, 0);
                    break;
                }
            } catch (Exception ignored) {}
        }
    }
}
