/*
 * Play tests on one shared game, from the main menu through throws, catches, misses, game over,
 * level bonus, pause and quitting. Each throw waits until the moving baskets line up, or clearly
 * do not, then presses key 53. The test then reads EggCanvas's static state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/* Each test starts and ends on the main menu of one running game */
public class PlayTest {
    private static EggCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Harness.startToMenu();
    }

    /* START, then fire past the level intro */
    private static void newGame() throws Exception {
        // gameState 3 is the level intro, 4 is play, and playState 1 means an egg sits in a
        // basket.
        canvas.keyPressed(Harness.FIRE);
        assertEquals("level intro", 3, EggCanvas.gameState);
        canvas.keyPressed(Harness.FIRE);
        assertEquals("playing", 4, EggCanvas.gameState);
        Harness.waitFor("an egg on the basket", () -> EggCanvas.playState == 1);
    }

    /* How far the egg, thrown now, lands from the next basket: 8 loop ticks later, as GameLoop moves it */
    private static int landingGap() {
        // Steps the next basket 8 times, reversing dx whenever a step would pass nextMinX or
        // nextMaxX - basketWidth. For example, x 100 with dx 3 and no bounce ends at 124.
        int x = EggCanvas.nextBasketX;
        int dx = EggCanvas.nextBasketDX;
        for (int i = 0; i < 8; i++) {
            if (x + dx < EggCanvas.nextMinX || x + dx > EggCanvas.nextMaxX - EggCanvas.basketWidth) {
                dx = -dx;
            }
            x += dx;
        }
        // The gap to the current basket's next position.
        return Math.abs(EggCanvas.basketX + EggCanvas.basketDX - x);
    }

    private static void throwEgg(boolean aimed) throws Exception {
        Harness.waitFor("a throw that " + (aimed ? "lands" : "misses"),
                () -> EggCanvas.playState == 1 && (aimed ? landingGap() <= 2 : landingGap() >= 30));
        // 53 is the key code of the 5 key in MIDP.
        canvas.keyPressed(53);
    }

    @Test
    public void catchMissAndRunOutOfEggsToGameOverAndUpload() throws Exception {
        newGame();
        throwEgg(true);
        Harness.waitFor("the next egg", () -> EggCanvas.eggindex == 1 && EggCanvas.playState == 1);
        // A catch scores 10.
        assertEquals(10, EggCanvas.score);

        throwEgg(false);
        // The miss costs one of 24 eggs and no points.
        Harness.waitFor("a lost egg", () -> EggCanvas.eggsLeft == 23);
        assertEquals(10, EggCanvas.score);

        // Setting no eggs left makes the next miss end the game (gameState 6).
        EggCanvas.eggsLeft = 0;
        throwEgg(false);
        Harness.waitFor("GAME OVER", () -> EggCanvas.gameState == 6);
        Harness.waitFor("the upload question", () -> Harness.current() instanceof ScoreUploadList);

        // Cleared so that element 0 is the score upload; entry 0 answers yes.
        Harness.requests.clear();
        Harness.choose((List) Harness.current(), 0);
        Harness.waitFor("back to the game", () -> Harness.current() == canvas && EggCanvas.screenstate == 0);
        assertTrue(Harness.requests.toString(), Harness.requests.get(0).endsWith("&score=10"));
    }

    @Test
    public void finishedLevelGivesBonusAndNextLevel() throws Exception {
        newGame();
        // One catch then reaches the level's last basket.
        EggCanvas.eggindex = EggCanvas.basketsPerLevel - 1;
        throwEgg(true);
        Harness.waitFor("the level's last basket", () -> EggCanvas.onLastBasket && EggCanvas.playState == 1);
        int eggs = EggCanvas.eggsLeft;
        throwEgg(true);
        Harness.waitFor("the next level's intro", () -> EggCanvas.gameState == 3);
        assertEquals(1, EggCanvas.level);
        assertEquals(eggs + 3, EggCanvas.eggsLeft);
        // Finishing the level gives 3 more eggs and 50 points on top of the first catch's 10.
        assertEquals(10 + 50, EggCanvas.score);

        // Hiding and showing the canvas must not leave the intro (screenstate 6).
        canvas.hideNotify();
        canvas.showNotify();
        assertEquals("hidden and shown again: still the intro", 6, EggCanvas.screenstate);
        assertEquals(3, EggCanvas.gameState);

        canvas.keyPressed(Harness.RIGHT_SOFT);
        assertEquals(0, EggCanvas.screenstate);
        assertEquals("a new game", 0, EggCanvas.level);
    }

    @Test
    public void pauseResumesTheSameGameAndMenuQuits() throws Exception {
        newGame();
        throwEgg(true);
        Harness.waitFor("the next egg", () -> EggCanvas.eggindex == 1 && EggCanvas.playState == 1);
        // RIGHT_SOFT during play opens the main menu with gameState 0, and FIRE on the first entry
        // resumes.
        canvas.keyPressed(Harness.RIGHT_SOFT);
        assertEquals(0, EggCanvas.screenstate);
        assertEquals(0, EggCanvas.gameState);

        canvas.keyPressed(Harness.FIRE);
        assertEquals("RESUME", 4, EggCanvas.gameState);
        assertEquals(6, EggCanvas.screenstate);
        assertEquals(1, EggCanvas.eggindex);
        assertEquals(10, EggCanvas.score);

        canvas.keyPressed(Harness.RIGHT_SOFT);
        for (int i = 0; i < 3; i++) {
            canvas.keyPressed(Harness.DOWN);
        }
        // The fourth entry asks about quitting (screenstate 12). DOWN does not leave the question,
        // RIGHT_SOFT answers no and LEFT_SOFT answers yes.
        canvas.keyPressed(Harness.FIRE);
        assertEquals("Do u want to quit?", 12, EggCanvas.screenstate);
        canvas.keyPressed(Harness.DOWN);
        assertEquals("down keeps the question", 12, EggCanvas.screenstate);
        canvas.keyPressed(Harness.RIGHT_SOFT);
        assertEquals("no: back to the menu", 0, EggCanvas.screenstate);
        canvas.keyPressed(Harness.FIRE);
        assertEquals("still the same game", 1, EggCanvas.eggindex);

        canvas.keyPressed(Harness.RIGHT_SOFT);
        for (int i = 0; i < 3; i++) {
            canvas.keyPressed(Harness.DOWN);
        }
        canvas.keyPressed(Harness.FIRE);
        canvas.keyPressed(Harness.LEFT_SOFT);
        assertEquals(0, EggCanvas.screenstate);
        assertEquals("yes: a new game", 0, EggCanvas.score);
        canvas.keyPressed(Harness.FIRE);
        assertEquals("START, not RESUME", 3, EggCanvas.gameState);
        canvas.keyPressed(Harness.RIGHT_SOFT);
    }
}
