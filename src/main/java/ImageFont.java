/*
 * Draws upper-case text from a bitmap strip holding A to Z side by side, each glyph charWidth
 * pixels wide and 18 high, with Q one row taller. Each glyph is placed by its index in the string,
 * so skipped characters still leave a gap.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageFont {

	private Image fontImage;
	private int charIndex;
	private char currentChar;
	public static int charWidth= 9;
	private static int glyphHeight = 18;
	
	/* Draws upper-case letters with the big bitmap font; other characters are skipped */
	public final void drawString(Image fontImage, Graphics g, String text,  int x, int y, int mode) {
		this.fontImage = fontImage;
		for (this.charIndex = 0; this.charIndex < text.length(); this.charIndex++) {
			this.currentChar = text.charAt(this.charIndex);
			
			if (currentChar >= 'A' && currentChar <= 'Z') {				
				int yOffset = 0;
				// Example: 'C' reads from x 18 in the strip and is drawn at x + index * 9 - 3, y +
				// 5.
				int xOffset = (this.currentChar - 'A') * charWidth;
				int height = glyphHeight;
				if (currentChar == 'Q') height++;				
				GraphicsUtil.drawRegion(g, this.fontImage, x + (this.charIndex * charWidth) - 3, y + 5, charWidth, height, xOffset, yOffset);
			}
		}
	}
	
}
