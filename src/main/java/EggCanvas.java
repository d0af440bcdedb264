/*
 * Runs every screen of an egg-tossing game on one full-screen canvas: a logo and welcome splash, a
 * six-item menu, scrolling help and credits text, a quit prompt and the play field. The int
 * screenstate picks what paint draws and how keys act, while gameState picks the phase inside
 * play; keyPressed and selectPressed change both and then call repaint. Game drawing goes through
 * off-screen images: imgBack holds the full canvas with its status header, offImg keeps the
 * play-area background, and the draw methods render into imgBack for paint to copy out. Basket
 * layout comes from packed per-level tables that nextSetUp and thirdSetUp decode into static
 * fields, which the frame-drawing methods read.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EggCanvas extends Canvas
{
	/**
	 * When false, keyPressed ignores every key; it starts true.
	 */
	public static boolean keysEnabled;
	/**
	 * Phase within the game screen (screenstate 6): 3 shows the level intro, 4 is active play, 7
	 * is the win screen, and 10 is left by redrawing the header and returning to 4; it starts at
	 * -1 so no phase matches before a game begins.
	 */
	public static int gameState;
	/**
	 * Sub-phase of a throw; the launch key acts only when it is 1 and moves it to 2, while
	 * nextLevel and resetScores set it back to 0.
	 */
	public static int playState;
	private static Image ball;
	public static Image basket;
	public static Image miniegg;
	public static Image mountain;
	private static Image statusarea;
	public static Image background;
	public static Image fire;
	private static Image menuCursor;
	private static Image menuBackground;
	private static Image logo;
	private static Image welcomescreen;
	/**
	 * Soft-key and menu labels; paint overwrites each one on every call according to languageId,
	 * so these initial values matter only before the first paint.
	 */
	private String selectM = "Select";
	private String yesM = "Yes";
	private String noM = "No";
	private String menuM = "Menu";
	private String pauseM = "Pause";
	private String startm = "START";
	private String soundon = "SOUND ON";
	private String soundoff = "SOUND OFF";
	private String help = "HELP";
	private String aboutm = "ABOUT";
	private String exitmsg = "EXIT";
	private String mainM = "MENU";
	private String resume = "RESUME";
	private String scoresm = "SCORE";
	/**
	 * Set to "HELP" or "ABOUT" in either language; the right soft key on the text screen uses it
	 * to put the menu cursor back on the item that opened the text.
	 */
	private String textTitle = null;
	private String textBody = null;
	/**
	 * Bitmap fonts: selectedFont draws the highlighted menu item, menuFont the other items, and
	 * shadowFont and textFont the two layers that drawString paints.
	 */
	private Image menuFont;
	private Image selectedFont;
	private Image shadowFont;
	private Image textFont;
	/**
	 * English credits body handed to TextScreen when languageId is not 1.
	 */
	private String about = "Developed \u00a9 Bright Pixel.\nPublished By:\nBright Pixel\nProducer:\nJane Doe\nDesign:\nJohn Roe\nProgramming:\nJohn Roe\nSam Poe\nGraphics:\nKim Lee\nPorting Manager:\nJohn Roe\nQA Manager:\nJane Doe\nFor technical support,visit www.brightpixel.example\ncopyright \u00a9 Bright Pixel,\nAll rights reserved.For technical support,contact:support@brightpixel.example";
	/**
	 * Height of the bottom soft-key bar, taken from SmallFont.charHeight in the constructor; it
	 * stays 0 if an image load throws before that assignment.
	 */
	private int softKeyHeight;
	/**
	 * When paint finds this list marked submitted, it clears the flag, drops the resume state and
	 * releases the list.
	 */
	public ScoreUploadList uploadList;
	/**
	 * Full canvas buffer, canvaswidth by canvasheight, holding the status header and the game
	 * frames; paint copies it to the display in screenstate 6.
	 */
	public Image imgBack;
	/**
	 * Play-area buffer, canvaswidth by gameheight; nextLevel copies imgBack into it shifted up by
	 * headerHeight, so its row 0 matches the first row below the header.
	 */
	public Image offImg;
	public Graphics imgBackGraphics;
	public Graphics offImgGraphics;
	public static EGGMidlet midlet;
	private static GameLoop gameLoop;
	/**
	 * Lines of the wrapped win message, rebuilt by levelUp.
	 */
	public static Vector textLines;
	private static boolean pause;
	public static boolean caught;
	public static boolean onLastBasket;
	public static int textOffset;
	/**
	 * Computed in the constructor as (208 - 63) / 13 = 11.
	 */
	public static int textRows;

	// current basket
	public static int basketX;
	/**
	 * Vertical basket positions are logical units in which 52 equal one rowSpacing in pixels; the
	 * frame drawers convert them with headerHeight + y * rowSpacing / 52, while X values are plain
	 * pixels.
	 */
	public static int basketY;
	public static int basketDX;
	public static int basketDY;
	/**
	 * Horizontal limits in pixels, in quarter steps of the canvas width: a stored bound b gives
	 * canvaswidth * b / 4.
	 */
	public static int basketMinX;
	public static int basketMaxX;
	public static int basketBaseY;

	/**
	 * Copy of nextBasketY taken when nextSetUp places the next basket, just as basketBaseY is for
	 * the current one.
	 */
	public static int nextBaseY;

	// next basket
	public static int nextBasketX;
	public static int nextBasketY;
	public static int nextBasketDX;
	public static int nextBasketDY;
	public static int nextMinX;
	public static int nextMaxX;

	/**
	 * True only when the low two bits of the entry equal 1; values 0, 2 and 3 all give false.
	 */
	public static boolean basketTurns;
	public static boolean nextTurns;

	// basket after the next one
	public static int thirdBasketX;
	public static int thirdBasketY;
	/**
	 * Read from the third basket's entry; thirdSetUp subtracts it together with nextGap to stack
	 * that basket above the next one.
	 */
	private static int thirdGap;
	private static int thirdBasketDY;

	public static int scrollY;
	public static int scrollPixels;
	public static int scrollPixelsStart;
	public static int ballStartY;
	public static int basketStartY;
	public static int nextStartY;
	public static int ballX;
	public static int ballY;
	public static int ballVelocity;
	public static int ballFrame;
	/**
	 * Vertical gap in logical units, 0 to 127, taken from bits 14-20 of the next basket's entry.
	 */
	public static int nextGap;
	public static int stateTicks;
	/**
	 * Index of the current basket in the level's row; nextSetUp reads entry eggindex + 1 and
	 * thirdSetUp entry eggindex + 2, so with 22 entries per row thirdSetUp needs eggindex at or
	 * below 19.
	 */
	public static int eggindex;
	public static int level_complete;
	/**
	 * Runs from 0 to 2 and indexes both levelBaskets and levelarray; levelUp stops raising it at
	 * 2.
	 */
	public static int level;
	public static int thirdStartY;
	/**
	 * Set to 24 by resetScores; drawEggCount switches from one icon per egg to a number once it
	 * exceeds 8.
	 */
	public static int eggsLeft;
	/**
	 * drawStatus passes playTicks / 10 to drawTimer as seconds.
	 */
	public static int playTicks;
	/**
	 * Logical Y of the lowest basket row, worked out in the constructor.
	 */
	private static int bottomBasketY;
	/**
	 * Half the play-area height: 186 / 2 = 93 pixels.
	 */
	public static int rowSpacing;
	public static int basketWidth;
	public static int headerHeight;
	public static int displaywidth;
	/**
	 * Fixed at 208 pixels whatever the device height; only the width follows the display.
	 */
	public static int canvasheight;
	public static int canvaswidth;
	public static int gameheight;
	public static int basketsPerLevel;
	/**
	 * The mountain is drawn at canvasheight - bottom_offset = 175.
	 */
	public static int bottom_offset;
	public static int score;
	public static int levelBonus;
	/**
	 * Level descriptions indexed by level; drawLevelIntro rebuilds it in the current language on
	 * each call.
	 */
	private String[][] levelarray = new String[3][];
	private static String win;
	/**
	 * Selects what paint draws: 0 to 5 are the menu with the cursor on START/RESUME, SOUND, HELP,
	 * ABOUT/MENU, SCORE and EXIT in that order, 6 is the game, 10 the welcome splash, 12 the quit
	 * prompt, 85 the text screen and 111 the logo.
	 */
	public static int screenstate;
	/**
	 * 1 selects the Spanish texts, any other value English; the constructor sets 0.
	 */
	public static int languageId;

	/*
	 * One row per level. Each entry packs a basket: turns flag in bits 0-1, dy in
	 * bits 2-5, dx in bits 6-9, x slot in bits 10-13, gap in bits 14-20,
	 * right bound in bits 21-24 and left bound in bits 25-28.
	 */
	private static int[][] levelBaskets;
	/**
	 * Set by hideNotify when the canvas is hidden during active play, and consumed by showNotify.
	 */
	private boolean pendingResume = false;
	private static EggCanvas instance;
	/**
	 * While true, the menu navigation keys leave screenstate alone; it is set when play begins and
	 * cleared on each return to the menu.
	 */
	public static boolean isLockedScreen;
	public SmallFont smallFont;
	private GlyphFontRenderer glyphFont;
	public EggCanvas canvas;
	private Graphics currentgraphics;
	private boolean soundOn = false;
	private ImageFont imageFont = new ImageFont();
	private String quitMesg = null;
	/**
	 * True while a game is suspended: the menu then shows RESUME instead of START and MENU instead
	 * of ABOUT, and the fourth item opens the quit prompt.
	 */
	private boolean isResume = false;
	public int screenheight;
	public int screenwidth;
	private int centerY;
	private int centerX;
	/**
	 * Vertical distance between menu items, which sit at y 40, 65, 90, 115, 140 and 165.
	 */
	private int menuGap = 25;
	/**
	 * Built anew each time HELP or ABOUT is opened; paint and the scroll keys use it in
	 * screenstate 85.
	 */
	private TextScreen textScreen;

	/**
	 * eggsLeft, level and playState are not set here; resetScores gives them their starting values
	 * when a game begins.
	 */
	static
	{
		keysEnabled = true;
		gameState = -1;
		pause = false;
		caught = false;
		eggindex = 0;
		level_complete = 0;
		thirdStartY = 0;
		basketWidth = 21;
		basketsPerLevel = 20;
		bottom_offset = 33;
		score = 0;
		levelBonus = 50;
		win = "You Win The Game";
		levelBaskets = new int[][] {
				{ 9245216, 9248160, 9242400, 9247264, 9247264, 9248032, 9242272, 9248032, 9243168, 9243168,
						9242400, 9241376, 9242272, 9248032, 42802592, 9247264, 9247264, 9247904, 9247264, 9242400,
						9245216, 13436576 },
				{ 9245216, 9248032, 9242528, 9248164, 5048096, 7144736, 9243168, 9247904, 9248160, 9242404,
						9243168, 9243168, 9242396, 9248032, 76356896, 9247904, 9242396, 9247264, 9242404, 9248164,
						9245216, 13436576 },
				{ 9245216, 9241888, 9248036, 9248032, 5048224, 9242396, 9247264, 9242528, 9248160, 9242396,
						9241372, 9247264, 9242397, 9248032, 40703264, 9248028, 9242400, 9242405, 40703392, 9242532,
						9245216, 13436576 } };
		isLockedScreen = false;
	}

	/**
	 * Called when the canvas leaves the display: stops the sound if it is on and, when hidden in
	 * active play (screenstate 6 with gameState 4), flags that showNotify should bring up the menu
	 * offering RESUME.
	 */
	public final void hideNotify()
	{
		if (soundOn)
			EGGMidlet.stopSound();
		if (screenstate == 6 && gameState == 4)
			pendingResume = true;
	}

	/**
	 * Restarts the sound if it is on and, when hideNotify raised the flag, lands on the menu with
	 * RESUME as the first item and navigation unlocked, then repaints; gameState is left at 4, so
	 * resuming continues the same phase.
	 */
	public final void showNotify()
	{
		if (soundOn)
			EGGMidlet.playSound();
		if (pendingResume)
		{
			isResume = true;
			pendingResume = false;
			isLockedScreen = false;
			screenstate = 0;
		}
		repaint();
	}

	/**
	 * Sizes the off-screen buffers from the display width and a fixed 208-pixel height, loads the
	 * images and fonts, starts the game loop thread at maximum priority and sets screenstate 111
	 * so the first paint shows the logo.
	 */
	public EggCanvas(EGGMidlet m)
	{
		canvas = this;
		Display.getDisplay(m);
		setFullScreenMode(true);
		smallFont = new SmallFont();
		glyphFont = new GlyphFontRenderer();
		instance = this;
		midlet = m;

		displaywidth = getWidth();
		canvasheight = 208;
		headerHeight = 22;
		canvaswidth = displaywidth;
		// With canvasheight 208 and headerHeight 22, gameheight is 186 and rowSpacing is 93.
		rowSpacing = (gameheight = canvasheight - headerHeight) / 2;
		// Three quarters of the play area above a 10-pixel margin, converted to logical units:
		// (186 - 10) * 3 * 52 / (4 * 93) = 27456 / 372 = 73, which draws at 22 + 73 * 93 / 52 =
		// 152 pixels.
		bottomBasketY = (gameheight - 10) * 3 * 52 / (4 * rowSpacing);
		textRows = (canvasheight - 63) / 13;
		imgBack = Image.createImage(canvaswidth, canvasheight);
		imgBackGraphics = imgBack.getGraphics();

		// Game screen
		offImg = Image.createImage(canvaswidth, gameheight);
		offImgGraphics = offImg.getGraphics();

		// All images load in one try block, so the first failing load skips every later one and
		// leaves those fields null and softKeyHeight at 0.
		try
		{
			selectedFont = Image.createImage("/font_smallGR.png");
			fire = Image.createImage("/greatfire.png");
			background = Image.createImage("/final.png");
			mountain = Image.createImage("/mountain.png");
			ball = Image.createImage("/ball.png");
			basket = Image.createImage("/basket.png");
			miniegg = Image.createImage("/letter_e2.png");
			statusarea = Image.createImage("/status.png");
			System.gc();

			welcomescreen = Image.createImage("/a.png");
			menuCursor = Image.createImage("/egg0.png");
			menuFont = Image.createImage("/font_smallBL.png");
			shadowFont = Image.createImage("/font_smallB.png");
			textFont = Image.createImage("/font_smallWB.png");
			menuBackground = Image.createImage("/bg.png");
			System.gc();

			softKeyHeight = SmallFont.charHeight;
			Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		} catch (Exception e)
		{
		}

		textLines = new Vector();

		gameLoop = new GameLoop(this);
		gameLoop.setPriority(Thread.MAX_PRIORITY);
		gameLoop.start();

		// Start on the logo; paint case 111 draws it and schedules the move to the next state.
		screenstate = 111;
		languageId = 0;
	}

	/**
	 * Starts a fresh game with score and level 0, playState 0 and 24 eggs; it runs for new games
	 * and whenever a game is abandoned for the menu.
	 */
	public static void resetScores()
	{
		score = 0;
		level = 0;
		playState = 0;
		eggsLeft = 24;
	}

	/**
	 * Renders into imgBack the menu background, a framed 140-pixel panel centred on the canvas,
	 * one ball icon per level reached, the level heading and the level's description lines. It
	 * indexes levelarray by level, so level must be 0, 1 or 2.
	 */
	private void drawLevelIntro()
	{
		// Centres the 140 by 140 panel: y is (208 - 140) / 2 = 34, and on a 176-pixel-wide canvas
		// x is 18.
		int y = (canvasheight - 140) / 2; // Top offset
		int x = (canvaswidth - 140) / 2; // Left offset
		GraphicsUtil.resetClip(imgBackGraphics);
		imgBackGraphics.drawImage(menuBackground, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);

		GraphicsUtil.fillRect(imgBackGraphics, x + 2, y + 2, 136, 136, GraphicsUtil.rgb(45, 84, 50));
		GraphicsUtil.drawLine(imgBackGraphics, x + 4, y, x + 4, y + 140, GraphicsUtil.rgb(128, 0, 0));
		GraphicsUtil.drawLine(imgBackGraphics, x, y + 4, x + 140, y + 4, GraphicsUtil.rgb(128, 0, 0));
		GraphicsUtil.drawLine(imgBackGraphics, x, y + 140 - 5, x + 140, y + 140 - 5, GraphicsUtil.rgb(45, 84, 50));
		GraphicsUtil.drawLine(imgBackGraphics, x + 140 - 5, y, x + 140 - 5, y + 140, GraphicsUtil.rgb(45, 84, 50));
		GraphicsUtil.fillRect(imgBackGraphics, x + 2, y, 2, 140, GraphicsUtil.rgb(255, 192, 0));
		GraphicsUtil.fillRect(imgBackGraphics, x, y + 2, 140, 2, GraphicsUtil.rgb(255, 192, 0));
		GraphicsUtil.fillRect(imgBackGraphics, x + 140 - 4, y, 2, 140, GraphicsUtil.rgb(255, 192, 0));
		GraphicsUtil.fillRect(imgBackGraphics, x, y + 140 - 4, 140, 2, GraphicsUtil.rgb(255, 192, 0));

		// Draws level + 1 balls 16 pixels apart, shifted left by half of 13 per ball still to
		// come; at level 2 they land at 50, 57 + 16 = 73 and 63 + 32 = 95 pixels from the panel's
		// left edge.
		for (int p = 0; p <= level; p++)
		{
			int offset = (level - p) * 13;
			GraphicsUtil.drawRegion(imgBackGraphics, ball, x + 70 + 1 - 8 - (offset + 0) / 2 + (p << 4), y + 10,
					16, 16, 0, 0);
		}

		String levelupmsg;
		if (languageId == 1)
		{
			levelupmsg = "NIVEL*";
		} else
		{
			levelupmsg = "LEVEL*";
		}
		// Centres the heading on the panel middle, x + 70, at GlyphFontRenderer.charSpacing per
		// character; the shadow layer goes first so the face covers it.
		drawString(3, imgBackGraphics, levelupmsg, x + 70 - levelupmsg.length() * GlyphFontRenderer.charSpacing / 2,
				y + 25, 20);
		drawString(4, imgBackGraphics, levelupmsg, x + 70 - levelupmsg.length() * GlyphFontRenderer.charSpacing / 2,
				y + 25, 20);

		// Rebuilding the table on each call means a language change shows at the next intro.
		if (languageId == 1)
		{
			levelarray = new String[][] {
					{ "-PLATA:", "El nivel mas facil.", "Movimientos de la", " huevo-bandeja",
							"sea linear y lento.", "", "" },
					{ "-DE ORO:", "Un nivel mas duro.", "Movimientos lineares,", "no linear, reloj y",
							"contra a la derecha", "y mas rapidamente." },
					{ "-PLATINO:", "El nivel mas duro.", "Sincronizacion, concentracion", "es la llave.", "",
							"" } };
		} else
		{
			levelarray = new String[][] {
					{ "-SILVER:", "Easiest level.", "Egg-tray movements", "are linear & slow.", "", "" },
					{ "-GOLDEN:", "Harder level.", "Movements are linear,", "non-linear, clock &",
							"anti clock-wise", "and faster." },
					{ "-PLATINUM:", "Hardest level.", "Timing, concentration", "is the key.", "", "" } };
		}
		// Lines start at y + 45 and step 14 pixels; rows hold six or seven entries, so the loop
		// uses each row's own length.
		for (int m = 0; m < levelarray[level].length; m++)
		{
			drawString(3, imgBackGraphics, levelarray[level][m], x + 7, y + 40 + m * 14 + 5, 20);
			drawString(4, imgBackGraphics, levelarray[level][m], x + 7, y + 40 + m * 14 + 5, 20);
		}
	}

	/**
	 * Prepares the play field for the current level: resets the per-level counters, rebuilds both
	 * background buffers, redraws the header and places the first baskets, then repaints.
	 */
	private void nextLevel()
	{
		playTicks = 0;
		level_complete = 0;
		eggindex = 0;
		onLastBasket = false;
		// Sky and mountain go into imgBack only so they can be copied; drawing imgBack at
		// -headerHeight hands offImg the rows from 22 down.
		GraphicsUtil.fillRect(imgBackGraphics, 0, 0, canvaswidth, canvasheight, 8438015);
		GraphicsUtil.drawImage(imgBackGraphics, 0, canvasheight - bottom_offset, mountain);
		GraphicsUtil.drawImage(offImgGraphics, 0, -headerHeight, imgBack);
		// imgBack is cleared again so the header and later frames start from plain sky without the
		// mountain.
		GraphicsUtil.fillRect(imgBackGraphics, 0, 0, canvaswidth, canvasheight, 8438015);
		drawStatus();
		// eggindex was set to 0 above, so nextSetUp takes the table branch that puts the first
		// basket at bottomBasketY.
		nextSetUp();
		repaint();
		playState = 0;
	}

	/**
	 * Draws the header strip into imgBack: the status image, egg count, elapsed time and the score
	 * at x 78, each text as shadow then face.
	 */
	public final void drawStatus()
	{
		GraphicsUtil.drawImage(imgBackGraphics, 0, 0, statusarea);
		drawEggCount();
		drawTimer(playTicks / 10);
		String scoreText = "" + score;
		drawString(3, imgBackGraphics, scoreText, 78, 5, 20);
		drawString(4, imgBackGraphics, scoreText, 78, 5, 20);
	}

	/**
	 * Shows the remaining eggs in the header: above 8 it draws an icon pair and the number,
	 * otherwise one icon per egg in rows of four.
	 */
	public final void drawEggCount()
	{
		if (eggsLeft > 8)
		{
			String eggs = "" + eggsLeft;
			GraphicsUtil.drawRegion(imgBackGraphics, miniegg, 7, 12, 6, 7, 66, 12);
			GraphicsUtil.drawRegion(imgBackGraphics, miniegg, 15, 12, 5, 7, 66, 21);
			drawString(3, imgBackGraphics, eggs, 23, 4, 20);
			drawString(4, imgBackGraphics, eggs, 23, 4, 20);
			return;
		}
		for (int m = 0; m < eggsLeft; m++)
		{
			// Egg m goes to column m % 4 and row m / 4; egg 5 lands at x 4 + 9 = 13, y 9 + 7 = 16.
			GraphicsUtil.drawRegion(imgBackGraphics, miniegg, 4 + 9 * (m % 4), 9 + 7 * (m / 4), 6, 7, 66, 12);
		}
	}

	/**
	 * Formats a seconds count as zero-padded hh:mm:ss and right-aligns it 3 pixels from the screen
	 * edge; 3725 gives minutes 62, then hours 1 and minutes 2, so "01:02:05". Hours of 100 or more
	 * print with three digits and widen the string.
	 */
	public final void drawTimer(int seconds)
	{
		int minutes = 0;
		int hours = 0;
		int secs;
		if (seconds >= 60)
		{
			secs = seconds % 60;
			if ((minutes = seconds / 60) >= 60)
			{
				hours = minutes / 60;
				minutes = minutes % 60;
			}
		} else
		{
			secs = seconds;
		}
		String secText = "" + secs;
		String minText = "" + minutes;
		String hourText = "" + hours;
		if (secs < 10)
			secText = "0" + secText;
		if (minutes < 10)
			minText = "0" + minText;
		if (hours < 10)
			hourText = "0" + hourText;
		String time = hourText + ":" + minText + ":" + secText;
		drawString(3, imgBackGraphics, time, screenwidth - time.length() * GlyphFontRenderer.charSpacing - 3, 5, 20);
		drawString(4, imgBackGraphics, time, screenwidth - time.length() * GlyphFontRenderer.charSpacing - 3, 5, 20);
	}

	/**
	 * Places the current and the next basket. On a level's first basket (eggindex 0) the current
	 * one is decoded from the table; later the previous next basket is promoted to current. The
	 * next basket is then decoded from entry eggindex + 1, so that entry has to exist.
	 */
	public static void nextSetUp()
	{
		boolean flag;
		if (eggindex > 0)
		{
			basketX = nextBasketX;
			basketY = nextBasketY;
			basketDX = nextBasketDX;
			basketMinX = nextMinX;
			basketMaxX = nextMaxX;
			basketDY = nextBasketDY;
			basketBaseY = basketY;
			flag = nextTurns;
		} else
		{
			// The X slot is in eighths of the width, shifted left by half the basket width so the
			// slot marks the centre: slot 4 on a 176-wide canvas gives 176 * 4 / 8 - 10 = 78.
			basketX = canvaswidth * (levelBaskets[level][eggindex] >> 10 & 0xf) / 8 - basketWidth / 2;
			basketBaseY = basketY = bottomBasketY;
			// Four-bit speeds are stored offset by 8, so they run from -8 to 7; a stored 9 means
			// 1.
			basketDX = (levelBaskets[level][eggindex] >> 6 & 0xf) - 8;
			basketDY = (levelBaskets[level][eggindex] >> 2 & 0xf) - 8;
			// Bounds of 1 and 3 on a 176-wide canvas give 44 and 132 pixels.
			basketMinX = canvaswidth * (levelBaskets[level][eggindex] >> 25 & 0xf) / 4;
			basketMaxX = canvaswidth * (levelBaskets[level][eggindex] >> 21 & 0xf) / 4;
			flag = (levelBaskets[level][eggindex] & 3) == 1;
		}
		basketTurns = flag;
		nextBasketDX = (levelBaskets[level][eggindex + 1] >> 6 & 0xf) - 8;
		nextBasketDY = (levelBaskets[level][eggindex + 1] >> 2 & 0xf) - 8;
		nextBasketX = canvaswidth * (levelBaskets[level][eggindex + 1] >> 10 & 0xf) / 8 - basketWidth / 2;
		nextGap = levelBaskets[level][eggindex + 1] >> 14 & 0x7f;
		// A slot of 0 always gives 0 - 10 = -10, and on a canvas narrower than 80 pixels slot 1
		// does too.
		if (nextBasketX < 0)
		{
			// no new slot: the next basket stays where the current one is
			nextBasketX = basketX;
			// After a promotion nextBasketY still equals the current basket's Y, so the new next
			// basket sits nextGap logical units above it.
			nextBasketDY = basketDY;
			nextBasketDX = basketDX;
			nextBasketY -= nextGap;
		} else
		{
			// Otherwise it sits nextGap above the bottom row, raised further by its distance from
			// the centre times dy / 4: slot 6 on a 176 canvas is x 122, 34 from the centre, so dy
			// 1 and gap 40 give 73 - 40 - 8 = 25 (a smaller Y is higher).
			nextBasketY = bottomBasketY - nextGap - Math.abs(canvaswidth / 2 - nextBasketX) * nextBasketDY / 4;
		}
		nextBaseY = nextBasketY;
		nextMinX = canvaswidth * (levelBaskets[level][eggindex + 1] >> 25 & 0xf) / 4;
		nextMaxX = canvaswidth * (levelBaskets[level][eggindex + 1] >> 21 & 0xf) / 4;
		nextTurns = (levelBaskets[level][eggindex + 1] & 3) == 1;
	}

	/**
	 * Places the basket after the next from entry eggindex + 2, reusing nextGap, nextBasketX and
	 * nextBasketY, so nextSetUp must already have run for the same eggindex.
	 */
	public static void thirdSetUp()
	{
		thirdBasketDY = (levelBaskets[level][eggindex + 2] >> 2 & 0xf) - 8;
		thirdBasketX = canvaswidth * (levelBaskets[level][eggindex + 2] >> 10 & 0xf) / 8 - basketWidth / 2;
		thirdGap = levelBaskets[level][eggindex + 2] >> 14 & 0x7f;
		// As in nextSetUp, slot 0 copies the next basket's X and dy and puts this one thirdGap
		// above it.
		if (thirdBasketX < 0)
		{
			thirdBasketX = nextBasketX;
			thirdBasketDY = nextBasketDY;
			thirdBasketY = nextBasketY - thirdGap;
			return;
		}
		// Stacks the third basket both gaps above the bottom row, with the same lift by centre
		// distance that nextSetUp uses.
		thirdBasketY = bottomBasketY - thirdGap - nextGap - Math.abs(canvaswidth / 2 - thirdBasketX) * thirdBasketDY / 4;
	}

	/**
	 * Draws whatever screenstate selects straight to the device graphics. Each call first
	 * refreshes the screen size, its centre and the language-dependent labels, so a change to
	 * languageId shows at the next repaint.
	 */
	public final void paint(Graphics g)
	{
		// A finished score upload ends the suspended game: the menu goes back to START.
		if (uploadList != null && uploadList.submitted)
		{
			uploadList.submitted = false;
			isResume = false;
			uploadList = null;
		}
		screenheight = instance.getHeight();
		screenwidth = instance.getWidth();
		centerY = screenheight >> 1;
		centerX = screenwidth >> 1;
		currentgraphics = g;
		if (languageId == 1)
		{
			selectM = "Seleccionar";
			yesM = "Si";
			noM = "No";
			menuM = "Menu";
			pauseM = "Pausa";
			startm = "INICIO";
			soundon = "SONIDO ON";
			soundoff = "SONIDO OFF";
			help = "AYUDA";
			aboutm = "AUTORES";
			exitmsg = "SALIR";
			mainM = "MENU";
			resume = "REANUDAR";
		} else
		{
			selectM = "Select";
			yesM = "Yes";
			noM = "No";
			menuM = "Menu";
			pauseM = "Pause";
			startm = "START";
			soundon = "SOUND ON";
			soundoff = "SOUND OFF";
			help = "HELP";
			aboutm = "ABOUT";
			exitmsg = "EXIT";
			mainM = "MENU";
			resume = "RESUME";
		}
		switch (screenstate)
		{
		// Cases 0 to 5 draw the same six items and soft-key bar and differ only in which item gets
		// the cursor and selectedFont, so any menu layout change has to be made in each of them.
		case 0:
		{
			currentgraphics.drawImage(menuBackground, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			currentgraphics.drawImage(menuCursor, 20, 38, Graphics.TOP | Graphics.LEFT);
			// With a game suspended the first item reads RESUME and the fourth MENU; selectPressed
			// checks the same isResume flag.
			if (isResume)
				imageFont.drawString(selectedFont, currentgraphics, resume, (screenwidth - ImageFont.charWidth * resume.length()) / 2, 40, 20);
			else
				imageFont.drawString(selectedFont, currentgraphics, startm, (screenwidth - ImageFont.charWidth * startm.length()) / 2, 40, 20);
			int soundY = 40 + menuGap;
			if (soundOn)
				imageFont.drawString(menuFont, currentgraphics, soundon, (screenwidth - ImageFont.charWidth * soundon.length()) / 2, soundY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, soundoff, (screenwidth - ImageFont.charWidth * soundoff.length()) / 2, soundY, 20);
			int helpY = soundY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, help, (screenwidth - ImageFont.charWidth * help.length()) / 2, helpY, 20);
			int aboutY = helpY + menuGap;
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, mainM, (screenwidth - ImageFont.charWidth * mainM.length()) / 2, aboutY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, aboutm, (screenwidth - ImageFont.charWidth * aboutm.length()) / 2, aboutY, 20);
			int scoreY = aboutY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, scoresm, (screenwidth - ImageFont.charWidth * scoresm.length()) / 2, scoreY, 20);
			int exitY = scoreY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, exitmsg, (screenwidth - ImageFont.charWidth * exitmsg.length()) / 2, exitY, 20);
			// Bottom bar, softKeyHeight pixels tall, with the Select label at its left.
			currentgraphics.setColor(0, 66, 0);
			currentgraphics.fillRect(0, screenheight - softKeyHeight, screenwidth, softKeyHeight);
			drawString(3, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			drawString(4, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			return;
		}
		case 1:
		{
			currentgraphics.drawImage(menuBackground, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, resume, (screenwidth - ImageFont.charWidth * resume.length()) / 2, 40, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, startm, (screenwidth - ImageFont.charWidth * startm.length()) / 2, 40, 20);
			int soundY = 40 + menuGap;
			currentgraphics.drawImage(menuCursor, 20, soundY - 2, Graphics.TOP | Graphics.LEFT);
			if (soundOn)
				imageFont.drawString(selectedFont, currentgraphics, soundon, (screenwidth - ImageFont.charWidth * soundon.length()) / 2, soundY, 20);
			else
				imageFont.drawString(selectedFont, currentgraphics, soundoff, (screenwidth - ImageFont.charWidth * soundoff.length()) / 2, soundY, 20);
			int helpY = soundY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, help, (screenwidth - ImageFont.charWidth * help.length()) / 2, helpY, 20);
			int aboutY = helpY + menuGap;
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, mainM, (screenwidth - ImageFont.charWidth * mainM.length()) / 2, aboutY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, aboutm, (screenwidth - ImageFont.charWidth * aboutm.length()) / 2, aboutY, 20);
			int scoreY = aboutY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, scoresm, (screenwidth - ImageFont.charWidth * scoresm.length()) / 2, scoreY, 20);
			int exitY = scoreY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, exitmsg, (screenwidth - ImageFont.charWidth * exitmsg.length()) / 2, exitY, 20);
			currentgraphics.setColor(0, 66, 0);
			currentgraphics.fillRect(0, screenheight - softKeyHeight, screenwidth, softKeyHeight);
			drawString(3, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			drawString(4, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			return;
		}
		case 2:
		{
			currentgraphics.drawImage(menuBackground, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, resume, (screenwidth - ImageFont.charWidth * resume.length()) / 2, 40, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, startm, (screenwidth - ImageFont.charWidth * startm.length()) / 2, 40, 20);
			int soundY = 40 + menuGap;
			if (soundOn)
				imageFont.drawString(menuFont, currentgraphics, soundon, (screenwidth - ImageFont.charWidth * soundon.length()) / 2, soundY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, soundoff, (screenwidth - ImageFont.charWidth * soundoff.length()) / 2, soundY, 20);
			int helpY = soundY + menuGap;
			currentgraphics.drawImage(menuCursor, 20, helpY - 2, Graphics.TOP | Graphics.LEFT);
			imageFont.drawString(selectedFont, currentgraphics, help, (screenwidth - ImageFont.charWidth * help.length()) / 2, helpY, 20);
			int aboutY = helpY + menuGap;
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, mainM, (screenwidth - ImageFont.charWidth * mainM.length()) / 2, aboutY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, aboutm, (screenwidth - ImageFont.charWidth * aboutm.length()) / 2, aboutY, 20);
			int scoreY = aboutY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, scoresm, (screenwidth - ImageFont.charWidth * scoresm.length()) / 2, scoreY, 20);
			int exitY = scoreY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, exitmsg, (screenwidth - ImageFont.charWidth * exitmsg.length()) / 2, exitY, 20);
			currentgraphics.setColor(0, 66, 0);
			currentgraphics.fillRect(0, screenheight - softKeyHeight, screenwidth, softKeyHeight);
			drawString(3, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			drawString(4, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			return;
		}
		case 3:
		{
			currentgraphics.setColor(255, 255, 255);
			currentgraphics.fillRect(0, 0, screenwidth, screenheight);
			currentgraphics.drawImage(menuBackground, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, resume, (screenwidth - ImageFont.charWidth * resume.length()) / 2, 40, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, startm, (screenwidth - ImageFont.charWidth * startm.length()) / 2, 40, 20);
			int soundY = 40 + menuGap;
			if (soundOn)
				imageFont.drawString(menuFont, currentgraphics, soundon, (screenwidth - ImageFont.charWidth * soundon.length()) / 2, soundY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, soundoff, (screenwidth - ImageFont.charWidth * soundoff.length()) / 2, soundY, 20);
			int helpY = soundY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, help, (screenwidth - ImageFont.charWidth * help.length()) / 2, helpY, 20);
			int aboutY = helpY + menuGap;
			currentgraphics.drawImage(menuCursor, 20, aboutY - 2, Graphics.TOP | Graphics.LEFT);
			if (isResume)
				imageFont.drawString(selectedFont, currentgraphics, mainM, (screenwidth - ImageFont.charWidth * mainM.length()) / 2, aboutY, 20);
			else
				imageFont.drawString(selectedFont, currentgraphics, aboutm, (screenwidth - ImageFont.charWidth * aboutm.length()) / 2, aboutY, 20);
			int scoreY = aboutY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, scoresm, (screenwidth - ImageFont.charWidth * scoresm.length()) / 2, scoreY, 20);
			int exitY = scoreY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, exitmsg, (screenwidth - ImageFont.charWidth * exitmsg.length()) / 2, exitY, 20);
			currentgraphics.setColor(0, 66, 0);
			currentgraphics.fillRect(0, screenheight - softKeyHeight, screenwidth, softKeyHeight);
			drawString(3, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			drawString(4, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			return;
		}
		case 4:
		{
			currentgraphics.drawImage(menuBackground, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, resume, (screenwidth - ImageFont.charWidth * resume.length()) / 2, 40, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, startm, (screenwidth - ImageFont.charWidth * startm.length()) / 2, 40, 20);
			int soundY = 40 + menuGap;
			if (soundOn)
				imageFont.drawString(menuFont, currentgraphics, soundon, (screenwidth - ImageFont.charWidth * soundon.length()) / 2, soundY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, soundoff, (screenwidth - ImageFont.charWidth * soundoff.length()) / 2, soundY, 20);
			int helpY = soundY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, help, (screenwidth - ImageFont.charWidth * help.length()) / 2, helpY, 20);
			int aboutY = helpY + menuGap;
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, mainM, (screenwidth - ImageFont.charWidth * mainM.length()) / 2, aboutY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, aboutm, (screenwidth - ImageFont.charWidth * aboutm.length()) / 2, aboutY, 20);
			int scoreY = aboutY + menuGap;
			currentgraphics.drawImage(menuCursor, 20, scoreY - 2, Graphics.TOP | Graphics.LEFT);
			imageFont.drawString(selectedFont, currentgraphics, scoresm, (screenwidth - ImageFont.charWidth * scoresm.length()) / 2, scoreY, 20);
			int exitY = scoreY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, exitmsg, (screenwidth - ImageFont.charWidth * exitmsg.length()) / 2, exitY, 20);
			currentgraphics.setColor(0, 66, 0);
			currentgraphics.fillRect(0, screenheight - softKeyHeight, screenwidth, softKeyHeight);
			drawString(3, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			drawString(4, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			return;
		}
		case 5:
		{
			currentgraphics.drawImage(menuBackground, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, resume, (screenwidth - ImageFont.charWidth * resume.length()) / 2, 40, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, startm, (screenwidth - ImageFont.charWidth * startm.length()) / 2, 40, 20);
			int soundY = 40 + menuGap;
			if (soundOn)
				imageFont.drawString(menuFont, currentgraphics, soundon, (screenwidth - ImageFont.charWidth * soundon.length()) / 2, soundY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, soundoff, (screenwidth - ImageFont.charWidth * soundoff.length()) / 2, soundY, 20);
			int helpY = soundY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, help, (screenwidth - ImageFont.charWidth * help.length()) / 2, helpY, 20);
			int aboutY = helpY + menuGap;
			if (isResume)
				imageFont.drawString(menuFont, currentgraphics, mainM, (screenwidth - ImageFont.charWidth * mainM.length()) / 2, aboutY, 20);
			else
				imageFont.drawString(menuFont, currentgraphics, aboutm, (screenwidth - ImageFont.charWidth * aboutm.length()) / 2, aboutY, 20);
			int scoreY = aboutY + menuGap;
			imageFont.drawString(menuFont, currentgraphics, scoresm, (screenwidth - ImageFont.charWidth * scoresm.length()) / 2, scoreY, 20);
			int exitY = scoreY + menuGap;
			currentgraphics.drawImage(menuCursor, 20, exitY - 2, Graphics.TOP | Graphics.LEFT);
			imageFont.drawString(selectedFont, currentgraphics, exitmsg, (screenwidth - ImageFont.charWidth * exitmsg.length()) / 2, exitY, 20);
			currentgraphics.setColor(0, 66, 0);
			currentgraphics.fillRect(0, screenheight - softKeyHeight, screenwidth, softKeyHeight);
			drawString(3, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			drawString(4, currentgraphics, selectM, 2, screenheight - softKeyHeight, 20);
			return;
		}
		// Game screen: copies imgBack to the display, then labels the right soft key by phase; the
		// level intro also puts Continue on the left.
		case 6:
			if (gameState == 3)
			{
				GraphicsUtil.drawImage(currentgraphics, (displaywidth - canvaswidth) / 2, 0, imgBack);
				// This refreshes imgBack for the following repaint; the copy above shows what was
				// already there, which selectPressed and levelUp fill before switching to phase 3.
				drawLevelIntro();
				currentgraphics.setColor(0, 66, 0);
				currentgraphics.fillRect(0, screenheight - softKeyHeight, screenwidth, softKeyHeight);
				drawString(3, currentgraphics, menuM, screenwidth - menuM.length() * GlyphFontRenderer.charSpacing - 2, screenheight - softKeyHeight, 20);
				drawString(4, currentgraphics, menuM, screenwidth - menuM.length() * GlyphFontRenderer.charSpacing - 2, screenheight - softKeyHeight, 20);
				if (languageId == 1)
				{
					drawString(3, currentgraphics, "Reanudar", 2, screenheight - softKeyHeight, 20);
					drawString(4, currentgraphics, "Reanudar", 2, screenheight - softKeyHeight, 20);
					return;
				}
				drawString(3, currentgraphics, "Continue", 2, screenheight - softKeyHeight, 20);
				drawString(4, currentgraphics, "Continue", 2, screenheight - softKeyHeight, 20);
				return;
			}
			GraphicsUtil.drawImage(currentgraphics, (displaywidth - canvaswidth) / 2, 0, imgBack);
			if (gameState == 7)
			{
				drawString(3, currentgraphics, menuM, screenwidth - menuM.length() * GlyphFontRenderer.charSpacing - 2, screenheight - softKeyHeight, 20);
				drawString(4, currentgraphics, menuM, screenwidth - menuM.length() * GlyphFontRenderer.charSpacing - 2, screenheight - softKeyHeight, 20);
				return;
			}
			// During play the right label is Pause; phase 6 draws no label.
			if (gameState != 6)
			{
				drawString(3, currentgraphics, pauseM, screenwidth - pauseM.length() * GlyphFontRenderer.charSpacing - 2, screenheight - softKeyHeight, 20);
				drawString(4, currentgraphics, pauseM, screenwidth - pauseM.length() * GlyphFontRenderer.charSpacing - 2, screenheight - softKeyHeight, 20);
				return;
			}
			break;
		case 7:
			return;
		case 10:
			/* Introduction screen */
			currentgraphics.drawImage(welcomescreen, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			// Hands state 2 to setState after the welcome image is drawn.
			setState(1, 2);
			return;
		// Quit prompt on a framed panel; Yes sits at the left, where selectPressed confirms, and
		// No at the right, where key -7 cancels.
		case 12:
			currentgraphics.setColor(255, 150, 255);
			currentgraphics.fillRect(13, 23, screenwidth - 26, screenheight - 56);
			currentgraphics.setColor(45, 84, 50);
			currentgraphics.fillRect(15, 25, screenwidth - 26 - 4, screenheight - 60);
			if (languageId == 1)
			{
				quitMesg = "Desea salir?";
			} else
			{
				quitMesg = "Do u want to quit?";
			}
			drawString(3, currentgraphics, quitMesg, screenwidth / 2 - quitMesg.length() * GlyphFontRenderer.charSpacing / 2, screenheight / 2 - softKeyHeight, 20);
			drawString(4, currentgraphics, quitMesg, screenwidth / 2 - quitMesg.length() * GlyphFontRenderer.charSpacing / 2, screenheight / 2 - softKeyHeight, 20);
			currentgraphics.setColor(0, 66, 0);
			currentgraphics.fillRect(0, screenheight - softKeyHeight, screenwidth, softKeyHeight);
			drawString(3, currentgraphics, noM, screenwidth - noM.length() * GlyphFontRenderer.charSpacing - 2, screenheight - softKeyHeight, 20);
			drawString(4, currentgraphics, noM, screenwidth - noM.length() * GlyphFontRenderer.charSpacing - 2, screenheight - softKeyHeight, 20);
			drawString(3, currentgraphics, yesM, 2, screenheight - softKeyHeight, 20);
			drawString(4, currentgraphics, yesM, 2, screenheight - softKeyHeight, 20);
			repaint();
			break;
		// Text screen for HELP or ABOUT, drawn by the TextScreen that selectPressed built.
		case 85:
			textScreen.draw(currentgraphics);
			return;
		// Logo splash, loaded on demand; if the image fails to load nothing is drawn, but the
		// timer for state 1 is still scheduled.
		case 111:
			try
			{
				logo = Image.createImage("/logo.png");
				currentgraphics.drawImage(logo, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
			} catch (Exception e)
			{
			}
			setState(1, 1);
			return;
		default:
			break;
		}
	}

	/**
	 * Routes raw key codes by the current screen; -7 acts like the right soft-key label and -6
	 * like the left one, while -5, -2 and -1 share the handling of the numeric keys 5, 8 and 2.
	 */
	public final void keyPressed(int keyCode)
	{
		if (!keysEnabled)
			return;
		switch (keyCode)
		{
		case -7:
		{
			// In screens 28, 86, 25 and 15 this key goes straight back to the menu; the branches
			// below choose by screen.
			if (screenstate != 28 && screenstate != 86 && screenstate != 25 && screenstate != 15)
			{
				if (screenstate == 85)
				{
					// Puts the cursor back on the item that opened the text: 2 for HELP, 3 for
					// anything else.
					if (textTitle.equals("HELP"))
						screenstate = 2;
					else
						screenstate = 3;
					repaint();
					return;
				}
				if (screenstate == 6)
				{
					// Leaving from the level intro abandons the game with scores reset; from
					// active play the game is kept and the menu offers RESUME; from the win screen
					// scores reset and no resume is offered.
					if (gameState == 3)
					{
						screenstate = 0;
						resetScores();
						gameState = 0;
						isLockedScreen = false;
						repaint();
						return;
					}
					if (gameState == 4)
					{
						screenstate = 0;
						gameState = 0;
						isLockedScreen = false;
						isResume = true;
						repaint();
						return;
					}
					if (gameState == 7)
					{
						screenstate = 0;
						resetScores();
						gameState = 0;
						isResume = false;
						isLockedScreen = false;
						repaint();
						return;
					}
					break;
				}
				// On the quit prompt this key is No: back to the menu without resetting anything.
				if (screenstate == 12)
				{
					screenstate = 0;
					repaint();
				}
				break;
			}
			screenstate = 0;
			repaint();
			return;
		}
		case -6:
			selectPressed();
			return;
		case -5:
		case KEY_NUM5:
			if (screenstate != 6)
			{
				selectPressed();
				return;
			}
			// On the game screen this key advances the phase: it starts the level from its intro,
			// launches the egg in play, or returns from phase 10 after redrawing the header.
			switch (gameState)
			{
			case 3:
				nextLevel();
				gameState = 4;
				return;
			case 4:
				// launch the egg
				if (playState == 1)
				{
					// Launch from rest: playState 2 with an upward speed of -20, since Y shrinks
					// going up, and the caught flag cleared.
					playState = 2;
					stateTicks = 0;
					ballVelocity = -20;
					caught = false;
				}
				return;
			case 10:
				drawStatus();
				gameState = 4;
				return;
			default:
				return;
			}
		case -2:
		case KEY_NUM8:
			// Menu navigation is blocked while play is locked and on the quit prompt; the text
			// screen scrolls, otherwise the cursor moves down one item and wraps from EXIT (5)
			// through 6 to START (0).
			if (!isLockedScreen && screenstate != 12)
			{
				if (screenstate == 85)
				{
					textScreen.scrollDown();
					screenstate = 85;
				} else
				{
					if (screenstate != 6)
						screenstate++;
					if (screenstate == 6)
						screenstate = 0;
				}
			}
			repaint();
			return;
		case -1:
		case KEY_NUM2:
			// Moves the cursor up one item, wrapping from 0 through -1 to 5.
			if (!isLockedScreen && screenstate != 12)
			{
				if (screenstate == 85)
				{
					textScreen.scrollUp();
					screenstate = 85;
				} else
				{
					if (screenstate != -1)
						screenstate--;
					if (screenstate == -1)
						screenstate = 5;
				}
			}
			repaint();
			return;
		// Codes 3 and 4 and the numeric keys 4 and 6 are consumed without effect.
		case 3:
		case KEY_NUM4:
			return;
		case 4:
		case KEY_NUM6:
			return;
		default:
			break;
		}
	}

	public final void keyReleased(int keyCode)
	{
	}

	/**
	 * Carries out the highlighted menu item or the confirm action of the current screen; it is
	 * reached from key -6 and, outside the game screen, from keys -5 and 5.
	 */
	private void selectPressed()
	{
		if (screenstate == 0)
		{
			// Resuming returns to phase 4 without touching scores or buffers; a new game resets
			// scores and renders the level 0 intro before switching to the game screen.
			if (isResume)
			{
				isResume = false;
				gameState = 4;
				isLockedScreen = true;
				screenstate = 6;
			} else
			{
				screenstate = 6;
				isLockedScreen = true;
				gameState = 3;
				resetScores();
				drawLevelIntro();
			}
			repaint();
			return;
		}
		if (screenstate == 1)
		{
			// Toggles sound on or off and keeps the cursor on the SOUND item.
			if (soundOn)
			{
				soundOn = false;
				EGGMidlet.stopSound();
				repaint();
			} else
			{
				soundOn = true;
				EGGMidlet.playSound();
				repaint();
			}
			screenstate = 1;
			repaint();
			return;
		}
		if (screenstate == 2)
		{
			// The title stays "HELP" in both languages because the right soft key compares against
			// that exact string.
			textTitle = "HELP";
			if (languageId == 1)
			{
				textBody = "Comenzando con 2 docenas de huevos tienes que atravesar tres niveles de este juego,y tu objetivo es colocar todos los huevos en el porta-huevos para completar el juego.Si nologras atravesar los tres niveles pierdes el juego. Los huevos son disparados a trav\u00e9s del aire uno por uno hasta que el huevo caiga en el porta-huevos. Si no logras el objetivo, el huevo caer\u00e1 enel piso y se freir\u00e1. Tienes que concentrarte fuertemente para colocar cada huevo en el porta-huevos. El tiempo yla concentraci\u00f3n ser\u00e1n las claves del juego.";
			} else
			{
				textBody = "Beginning with two dozens of eggs you will have to cross three levels of that game,your goal is to achieve all the eggs into egg-tray and complete the game.If you do notcross all the three levels you will lose the game.The eggs up in the air one after one and your aim is to up the aim is to put the egg into above egg-tray.Once you miss your target,the egg will bespoiled.You have to concentrate hard to put the eggs into above egg-tray.Timing and concentration will be the key";
			}
			textScreen = new TextScreen(this, textBody);
			screenstate = 85;
			repaint();
			return;
		}
		if (screenstate == 3)
		{
			// With a game suspended this slot reads MENU and opens the quit prompt instead of the
			// credits.
			if (isResume)
			{
				screenstate = 12;
			} else
			{
				if (languageId == 1)
				{
					textTitle = "ABOUT";
					textBody = "Desarrollado por \u00a9 Bright Pixel.\nPublicado por:\nBright Pixel;\nProductor:\nJane Doe; Dise\u00f1o:\nJohn Roe;\nProgramaci\u00f3n:John Roe,\nSam Poe;\nGr\u00e1ficos:\nKim Lee\nGerencia de Soporte:\nJohn Roe;\nGerente de Calidad:\nJane Doe;\nPara soporte t\u00e9cnico, visite www.brightpixel.example\n\u00a9, Todos los derecho estan reservados; Para soporte t\u00e9cnico cont\u00e1ctenos en: support@brightpixel.example";
				} else
				{
					textTitle = "ABOUT";
					textBody = about;
				}
				textScreen = new TextScreen(this, textBody);
				screenstate = 85;
			}
			repaint();
			return;
		}
		// Moves to state 11 with navigation locked.
		if (screenstate == 7)
		{
			isLockedScreen = true;
			screenstate = 11;
			repaint();
			return;
		}
		if (screenstate == 7)
		{
			repaint();
			return;
		}
		if (screenstate == 6)
		{
			// Starts the level from its intro, the same action as key 5.
			if (gameState == 3)
			{
				nextLevel();
				gameState = 4;
				return;
			}
		} else
		{
			// Stops the sound before the midlet is passed to WRAPPER.launch.
			if (screenstate == 5)
			{
				if (soundOn)
					EGGMidlet.stopSound();
				WRAPPER.launch(midlet);
				return;
			}
			if (screenstate == 4)
			{
				// Starts the score download and gives the display to the score form; this canvas
				// stays off screen until something makes it current again.
				HighScoreForm scoreScreen = new HighScoreForm(midlet, this);
				scoreScreen.startDownload();
				Display.getDisplay(midlet).setCurrent(scoreScreen);
				return;
			}
			if (screenstate == 12)
			{
				// Yes on the quit prompt abandons the game and returns to a fresh menu.
				screenstate = 0;
				resetScores();
				gameState = 0;
				isResume = false;
				isLockedScreen = false;
				repaint();
			}
		}
	}

	/**
	 * Draws the egg resting in the current basket plus both baskets into imgBack, turning logical
	 * Y into pixels; logical 73 lands at 22 + 73 * 93 / 52 = 152.
	 */
	public final void drawLaunchFrame()
	{
		int currentY = headerHeight + basketY * rowSpacing / 52;
		int nextY = headerHeight + nextBasketY * rowSpacing / 52;
		GraphicsUtil.drawRegion(imgBackGraphics, ball, basketX, currentY, 16, 16, 0, 0);
		GraphicsUtil.drawImage(imgBackGraphics, basketX, currentY, basket);
		GraphicsUtil.drawImage(imgBackGraphics, nextBasketX, nextY, basket);
	}

	/**
	 * Same layout as drawLaunchFrame, but with the egg drawn in the next basket.
	 */
	public final void drawCatchFrame()
	{
		int currentY = headerHeight + basketY * rowSpacing / 52;
		int nextY = headerHeight + nextBasketY * rowSpacing / 52;
		GraphicsUtil.drawRegion(imgBackGraphics, ball, nextBasketX, nextY, 16, 16, 0, 0);
		GraphicsUtil.drawImage(imgBackGraphics, basketX, currentY, basket);
		GraphicsUtil.drawImage(imgBackGraphics, nextBasketX, nextY, basket);
	}

	/**
	 * Draws both baskets first and the egg last so it stays in front; ballFrame picks a 16-pixel
	 * cell from the ball strip, so frame 2 starts at x 32.
	 */
	public final void drawFallFrame()
	{
		int currentY = headerHeight + basketY * rowSpacing / 52;
		int nextY = headerHeight + nextBasketY * rowSpacing / 52;
		GraphicsUtil.drawImage(imgBackGraphics, basketX, currentY, basket);
		GraphicsUtil.drawImage(imgBackGraphics, nextBasketX, nextY, basket);
		GraphicsUtil.drawRegion(imgBackGraphics, ball, ballX, headerHeight + ballY * rowSpacing / 52, 16, 16,
				16 * ballFrame, 0);
	}

	/**
	 * Moves past a finished level: after levels 0 and 1 it shows the next level's intro (phase 3);
	 * after level 2 it wraps the win message into textLines and enters phase 7.
	 */
	public final void levelUp()
	{
		stateTicks = 0;
		if (level < 2)
		{
			level++;
			gameState = 3;
			drawLevelIntro();
			return;
		}
		stateTicks = 0;
		// With 11 text rows this starts the offset at -10.
		textOffset = -textRows + 1;
		if (languageId == 1)
		{
			win = "Usted gana el juego";
		} else
		{
			win = "You Win The Game";
		}
		Font font = imgBackGraphics.getFont();
		int maxWidth = canvaswidth - 5;
		// wrap the message into lines that fit the canvas width
		textLines.removeAllElements();
		// Greedy wrap on spaces: end moves to the next space while the text from start still fits
		// under maxWidth; when it no longer fits, or the string runs out, the text up to end
		// becomes a line and start moves there. If the whole message fits it forms one line; if
		// only "You Win The" fits, the lines are "You Win The" and " Game", the second keeping its
		// leading space.
		int end = 0;
		int start = 0;
		while (start <= win.length())
		{
			int next;
			String part;
			if ((next = win.indexOf(" ", end + 1)) < 0)
			{
				// length + 1 marks that no space is left: it stops the growing, and through end >
				// length it makes the last line run to the end of the string.
				next = win.length() + 1;
				part = win.substring(start);
			} else
			{
				part = win.substring(start, next);
			}
			if (font.stringWidth(part) < maxWidth && next <= win.length())
			{
				end = next;
				continue;
			}
			if (font.stringWidth(part) < maxWidth)
				end = next;
			if (end > win.length())
				textLines.addElement(win.substring(start));
			else
				textLines.addElement(win.substring(start, end));
			start = end;
		}
		gameState = 7;
	}

	/**
	 * Sleeps the calling thread; an interrupt only ends the sleep early.
	 */
	public static void sleepMs(int millis)
	{
		try
		{
			Thread.sleep(millis);
		} catch (Exception e)
		{
		}
	}

	/* Switches to the given screen state after 2.5 seconds */
	private void setState(int mode, int state)
	{
		// Builds an absolute Date 2500 ms from now and schedules a single CountdownTask on a new
		// Timer, passing it the timer itself and the state.
		long time = System.currentTimeMillis() + 2500L;
		Date date = Calendar.getInstance().getTime();
		date.setTime(time);
		Timer timer = new Timer();
		timer.schedule(new CountdownTask(this, timer, state, 1), date);
	}

	/* Style 3 draws the shadow one pixel off, style 4 the text itself */
	private void drawString(int style, Graphics graphics, String text, int x, int y, int anchor)
	{
		// Only styles 3 and 4 draw, both with top-left anchor 20; callers draw 3 and then 4 so the
		// face lands on its shadow.
		switch (style)
		{
		case 0:
			return;
		case 1:
			return;
		case 2:
			return;
		case 3:
			glyphFont.drawString(shadowFont, graphics, text, x + 1, y + 1, 20);
			return;
		case 4:
			glyphFont.drawString(textFont, graphics, text, x, y, 20);
			break;
		default:
			break;
		}
	}
}
