/*
 * Breaks the text into lines at newlines and at the last space that fits the width, then draws as
 * many lines as the height allows from index top; the scroll methods move top by one.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/* Help and about: the text wrapped to the screen width, scrolled a line at a time */
public final class TextScreen
{
	private static final int MARGIN = 6;
	private static final int LINE_HEIGHT = 13;
	private EggCanvas canvas;
	Vector lines = new Vector();
	int top;

	public TextScreen(EggCanvas canvas, String text)
	{
		this.canvas = canvas;
		// On a 176-pixel-wide canvas this gives (176 - 12) / 7 = 23 characters.
		int maxChars = (canvas.getWidth() - 2 * MARGIN) / 7; // SmallFont glyphs are 7 wide
		int start = 0;
		while (start < text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			while (end - start > maxChars)
			{
				// A space exactly at start + maxChars is found too, giving a line of maxChars
				// characters.
				int cut = text.lastIndexOf(' ', start + maxChars);
				if (cut <= start)
					cut = start + maxChars; // a word longer than the line is broken
				lines.addElement(text.substring(start, cut));
				start = text.charAt(cut) == ' ' ? cut + 1 : cut;
			}
			lines.addElement(text.substring(start, end));
			start = end + 1;
		}
	}

	private int rows()
	{
		return (canvas.getHeight() - 2 * MARGIN) / LINE_HEIGHT;
	}

	public final void draw(Graphics g)
	{
		GraphicsUtil.fillRect(g, 0, 0, canvas.getWidth(), canvas.getHeight(), GraphicsUtil.rgb(45, 84, 50));
		for (int i = 0; i < rows() && top + i < lines.size(); i++)
		{
			canvas.smallFont.drawString(g, (String) lines.elementAt(top + i), MARGIN, MARGIN + i * LINE_HEIGHT);
		}
	}

	public final void scrollUp()
	{
		if (top > 0)
			top--;
	}

	public final void scrollDown()
	{
		// Top stops once the last line is visible: 30 lines in 12 rows allow top up to 18.
		if (top + rows() < lines.size())
			top++;
	}
}
