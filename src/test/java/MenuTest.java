/*
 * Menu tests that share one running game and rely on each test ending on the main menu,
 * screenstate 0. Menu entries are reached by pressing DOWN, which wraps, and text screens are read
 * through reflection on EggCanvas's private field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/* Each test starts and ends on the main menu of one running game */
public class MenuTest {
    private static EggCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Harness.startToMenu();
    }

    /**
     * Reads a private field by reflection; pass null for a static field.
     */
    private static Object privateField(Class<?> owner, Object of, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    private static TextScreen open(int entry) throws Exception {
        // Relies on DOWN wrapping around, so any entry is reached.
        while (EggCanvas.screenstate != entry) {
            canvas.keyPressed(Harness.DOWN);
        }
        canvas.keyPressed(Harness.FIRE);
        // 85 is the text screen's state.
        assertEquals(85, EggCanvas.screenstate);
        return (TextScreen) privateField(EggCanvas.class, canvas, "textScreen");
    }

    @Test
    public void helpShowsScrollsAndReturnsToItsEntry() throws Exception {
        TextScreen help = open(2);
        assertTrue(help.lines.elementAt(0).toString().startsWith("Beginning with two"));
        canvas.keyPressed(Harness.UP);
        assertEquals("stops at the top", 0, help.top);
        canvas.keyPressed(Harness.DOWN);
        assertEquals(1, help.top);
        canvas.keyPressed(Harness.UP);
        assertEquals(0, help.top);
        canvas.keyPressed(Harness.RIGHT_SOFT);
        assertEquals("back on HELP", 2, EggCanvas.screenstate);
        // Two UPs go from HELP (2) back to START (0).
        canvas.keyPressed(Harness.UP);
        canvas.keyPressed(Harness.UP);
    }

    @Test
    public void aboutShowsTheCredits() throws Exception {
        TextScreen about = open(3);
        assertEquals("Developed \u00a9 Bright", about.lines.elementAt(0));
        assertTrue(about.lines.contains("Producer:"));
        canvas.keyPressed(Harness.RIGHT_SOFT);
        assertEquals("back on ABOUT", 3, EggCanvas.screenstate);
        canvas.keyPressed(Harness.DOWN);
        canvas.keyPressed(Harness.DOWN);
        // From ABOUT (3), three DOWNs wrap to START (0).
        canvas.keyPressed(Harness.DOWN);
        assertEquals("down wraps to START", 0, EggCanvas.screenstate);
    }

    @Test
    public void soundOnStartsTheMusicAndOffClosesIt() throws Exception {
        canvas.keyPressed(Harness.UP);
        assertEquals("up wraps to EXIT", 5, EggCanvas.screenstate);
        // From EXIT (5), two DOWNs give 0 and then 1, the sound entry.
        canvas.keyPressed(Harness.DOWN);
        canvas.keyPressed(Harness.DOWN);
        canvas.keyPressed(Harness.FIRE);
        // The music player is a static field, hence the null target.
        Player music = (Player) privateField(EGGMidlet.class, null, "backgroundPlayer");
        assertEquals(Player.STARTED, music.getState());

        canvas.keyPressed(Harness.FIRE);
        assertNull(privateField(EGGMidlet.class, null, "backgroundPlayer"));
        assertEquals(Player.CLOSED, music.getState());
        // Back up to START for the next test.
        canvas.keyPressed(Harness.UP);
    }

    @Test
    public void textWrapsAtSpacesBreaksLongWordsAndKeepsTheLastLine() throws Exception {
        String word = "abcdefghijklmnopqrstuvwxyz";
        TextScreen text = new TextScreen(canvas, "one two three four fives six\n\n" + word + " end");
        // The empty line comes from "\n\n". The 26-letter word is cut after 23 letters, and the
        // last 3 letters share a line with end.
        assertEquals("[one two three four, fives six, , abcdefghijklmnopqrstuvw, xyz end]", text.lines.toString());
    }
}
