import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmallFont {

	private Image fontImage;
	private int charIndex;
	private char currentChar;
	private static int charWidth= 7;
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
			if (currentChar >= 65 && currentChar <=  90) { 
				
				if (currentChar == 81) {
					charHeight = 10;
				}  else {
					charHeight = 9;
				}
				if (currentChar != 76) charWidth = 7;
				
				drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, (this.currentChar - 65) * charWidth, 0);
			} else if (currentChar >= 97 && currentChar <= 122) {
				if (currentChar == 113 || currentChar == 112 || currentChar == 103 || currentChar == 121 || currentChar == 106) charHeight = 10;
				else charHeight = 9;
				
				if (currentChar == 108) { //l
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 6, charHeight, (this.currentChar - 97) * charWidth, 0);
				} else {
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
							charWidth, charHeight, (this.currentChar - 97) * charWidth, 0);
				}
			} else if (currentChar >= 48 && currentChar <= 57) {
				drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 182 + (this.currentChar - 48) * charWidth, 0);
			} else {
				switch (currentChar){
				case 42:
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 294, 0); break;
				case 35: // #
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth+2, charHeight, 301, 0); break;
				case 40: // (
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						5, charHeight, 310, 0); break;
				case 41: // )
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						5, charHeight, 315, 0); break;
				case 38: // &
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth+2, charHeight, 320, 0); break;
				case 39: // '
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 335, 0); break;
				case 61: // =
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 329, 0); break;
				case 45: // -
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth-1, charHeight, 343, 0); break;
				case 43: // +
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 349, 0); break;
				case 34: // "
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 356, 0); break;
				case 172: // not sign
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
							charWidth, charHeight, 361, 0); break;
				case 732: // small tilde
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
							charWidth, charHeight, 368, 0); break;
				case 169: // copyright symbol
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
							charWidth+3, charHeight, 375, 0); break;
					
				case 46: // punkt
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 273, 0); break;
				case 58: //dve tochki
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 277, 0); break;
				case 47: // slash
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth+2, charHeight, 285, 0); break;
				case 44: //zapetai
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight+1, 281, 0); break;
				case 33: //vuzlichitelen
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 265, 0); break;
				case 126: //tilda
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						4, charHeight, 269, 0); break;
					
				case 52:
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 258, 0); break;
				case 63:
					drawGlyph(graphics, this.fontImage, x + (this.charIndex * charWidth), y, 
						charWidth, charHeight, 251, 0); break;
					
				case 64: // @
					try {
						Image atrImg = Image.createImage("/atr.png");
						graphics.drawImage(atrImg, x + (this.charIndex * charWidth), y, 0);
					} catch (Exception e) {
					}
				} 
			}
		}		
	}
	
	private static void drawGlyph(Graphics graphics, Image sourceImage, int x, int y, int sizeHorizontal, int sizeVertical, int glyhpPositionHorizontal, int glyphPositionVertical) {
		x = x - 3;
		y = y + 5;
		GraphicsUtil.drawRegion(graphics, sourceImage, x, y, sizeHorizontal, sizeVertical, glyhpPositionHorizontal, 0);
	}
	

}
