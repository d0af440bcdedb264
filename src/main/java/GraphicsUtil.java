/*
 * Wraps MIDP Graphics calls for the canvas. It maps palette indices to colours, clears and clips
 * against the canvas's display size, and shifts text and image regions by fixed offsets. The
 * colour helpers save the current colour and restore it afterwards, so a caller's colour survives
 * the call.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
   // Negative indices pick fixed palette shades; any other value is used as an RGB colour.
   private static void setPaletteColor(Graphics g, int index) {
      switch (index) {
         case -5:
            g.setColor(0, 0, 0);
            break;
         case -4:
            g.setColor(85, 85, 85);
            break;
         case -3:
            g.setColor(170, 170, 170);
            break;
         case -2:
            g.setColor(255, 255, 255);
            break;
         case -1:
            g.setColor(255, 255, 255);
            break;
         default:
            g.setColor(index);
      }
   }

   /**
    * Packs 8-bit channels into 0xRRGGBB, so rgb(255, 128, 0) gives 0xFF8000.
    */
   public static int rgb(int r, int g, int b) {
      return r << 16 | g << 8 | b;
   }

   public static void clearScreen(Graphics g) {
      int cachedColor = g.getColor();
      setPaletteColor(g, -2);
      g.fillRect(0, 0, EggCanvas.displaywidth, EggCanvas.canvasheight);
      g.setColor(cachedColor);
   }

   public static void drawImage(Graphics g, int x, int y, Image image) {
      g.drawImage(image, x, y, 0);
   }

   public static void drawRegion(Graphics g, Image image, int clipX, int clipY, int clipWidth, int clipHeight, int offsetX, int offsetY) {
      // Shows only a clipWidth by clipHeight window, moved 3 right and 5 up, filled from the image
      // starting at offsetX, offsetY. With clip (10, 20) and offset (16, 0), the image is drawn at
      // (-3, 15), so its pixel column 16 lands at the window's left edge, 13.
      g.setClip(clipX + 3, clipY - 5, clipWidth, clipHeight);
      g.drawImage(image, clipX - offsetX + 3, clipY - offsetY - 5, 0);
      // Restores the full-canvas clip so later drawing is not cut to this window.
      resetClip(g);
   }

   public static void resetClip(Graphics g) {
      g.setClip(0, 0, EggCanvas.displaywidth, EggCanvas.canvasheight);
   }

   public static void drawText(Graphics g, int x, int y, String text) {
      // MIDP reads anchor 0 as top-left, so the text's top edge sits 12 pixels below y.
      g.drawString(text, x, y + 12, 0);
   }

   public static void drawTextColored(Graphics g, int x, int y, int textColor, String text) {
      int cachedColor = g.getColor();
      setPaletteColor(g, textColor);
      g.drawString(text, x, y + 12, 0);
      g.setColor(cachedColor);
   }

   public static void drawCenteredText(Graphics g, int y, String text) {
      SmallFont font = new SmallFont();
      // Each character is counted as 7 pixels wide. On a 240-pixel display, a 10-character string
      // starts at (240 - 70) / 2 + 2 = 87.
      int textWidth = text.length() * 7;
      int centeredX = (EggCanvas.displaywidth - textWidth) / 2 + 2;
      font.drawString(g, text, centeredX, y + 12);
   }

   public static void fillRect(Graphics g, int x, int y, int width, int height, int color) {
      int cachedColor = g.getColor();
      setPaletteColor(g, color);
      g.fillRect(x, y, width, height);
      g.setColor(cachedColor);
   }

   public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
      int cachedColor = g.getColor();
      setPaletteColor(g, color);
      g.drawLine(x1, y1, x2, y2);
      g.setColor(cachedColor);
   }
}
