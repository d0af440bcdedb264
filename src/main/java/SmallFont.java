/*
 * Renders text with a small bitmap font whose strip is loaded from /font_small.png in the
 * constructor. drawString picks a source x and a width for each character, and drawGlyph copies
 * that region shifted 3 pixels left and 5 down. Letters use 26 slots of 7 pixels, shared by upper
 * and lower case; digits start at 182, and the listed punctuation has fixed positions. '@' draws a
 * separate image. Every character's slot starts at x + index * 7, whatever width the earlier
 * glyphs had.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmallFont {

	private Image fontImage;
	private int charIndex;
	private char currentChar;
	/**
	 * Slot advance and default glyph width; the code only ever sets it to 7.
	 */
	private static int charWidth= 7;
	/**
	 * Public and rewritten for each letter: 10 for Q and for g, j, p, q and y, otherwise 9. Digits
	 * and punctuation use whatever height the last letter left.
	 */
	public static int charHeight = 9;
	
	/* Create small font */
	public SmallFont() {
		try {
			this.fontImage = Image.createImage("/font_small.png");
		} catch (IOException e) {
			// font image stays null when it cannot be loaded
		}
	}
	
	/* Draws text with the bitmap font, one glyph per character */
	public final void drawString(Graphics graphics, String text,  int x, int y) {
		for (this.charIndex = 0; this.charIndex < text.length(); this.charIndex++) {
			this.currentChar = text.charAt(this.charIndex);
			if (currentChar >= 'A' && currentChar <= 'Z') { 
				
				// Q is cut one row taller than the other capitals.
				if (currentChar == 'Q') {
					charHeight = 10;
				}  else {
					charHeight = 9;
				}
				if (currentChar != 'L') charWidth = 7;
				
				drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, (this.currentChar - 'A') * charWidth, 0);
			} else if (currentChar >= 'a' && currentChar <= 'z') {
				if (currentChar == 'q' || currentChar == 'p' || currentChar == 'g' || currentChar == 'y' || currentChar == 'j') charHeight = 10;
				else charHeight = 9;
				
				if (currentChar == 'l') {
					// l is cut 6 pixels wide instead of 7 but still advances a full slot.
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 6, charHeight, (this.currentChar - 'a') * charWidth, 0);
				} else {
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
							charWidth, charHeight, (this.currentChar - 'a') * charWidth, 0);
				}
			} else if (currentChar >= '0' && currentChar <= '9') {
				// Digits follow the 26 letter slots at 26 * 7 = 182, so '3' reads from x 203.
				drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 182 + (this.currentChar - '0') * charWidth, 0);
			} else {
				// Punctuation uses hand-placed source positions and widths, some narrower or wider
				// than the 7-pixel slot; characters that are not listed draw nothing but still
				// take a slot.
				switch (currentChar){
				case '*':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 294, 0); break;
				case '#':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth+2, charHeight, 301, 0); break;
				case '(':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						5, charHeight, 310, 0); break;
				case ')':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						5, charHeight, 315, 0); break;
				case '&':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth+2, charHeight, 320, 0); break;
				case '\'':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 335, 0); break;
				case '=':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 329, 0); break;
				case '-':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth-1, charHeight, 343, 0); break;
				case '+':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 349, 0); break;
				case '"':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 356, 0); break;
				case '\u00ac':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
							charWidth, charHeight, 361, 0); break;
				case '\u02dc':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
							charWidth, charHeight, 368, 0); break;
				case '\u00a9':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
							charWidth+3, charHeight, 375, 0); break;
					
				case '.':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 273, 0); break;
				case ':':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 277, 0); break;
				case '/':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth+2, charHeight, 285, 0); break;
				case ',':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight+1, 281, 0); break;
				case '!':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 265, 0); break;
				case '~':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 269, 0); break;
					
				case '4':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 258, 0); break;
				case '?':
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 251, 0); break;
					
				case '@':
					try {
						// The image is loaded on every '@' and drawn at the slot position without
						// the glyph offset; a failed load draws nothing.
						Image atrImg = Image.createImage("/atr.png");
						graphics.drawImage(atrImg, x + (this.charIndex * charWidth), y, 0);
					} catch (Exception e) {
					}
				} 
			}
		}		
	}
	
	/**
	 * Applies the font's fixed offset of 3 pixels left and 5 down, then copies the glyph from row
	 * 0 of the strip.
	 */
	private static void drawGlyph(Graphics graphics, Image sourceImage, int x, int y, int sizeHorizontal, int sizeVertical, int glyphPositionHorizontal, int glyphPositionVertical) {
		x = x - 3;
		y = y + 5;
		GraphicsUtil.drawRegion(graphics, sourceImage, x, y, sizeHorizontal, sizeVertical, glyphPositionHorizontal, 0);
	}
	

}
