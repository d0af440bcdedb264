/*
 * Checks that the second start of a game uses the start ad cached by the first, without asking the
 * server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CachedAdTest {
    @Test
    public void secondStartWithServerStoppedShowsCachedStartAd() throws Exception {
        Harness.startToMenu();
        Harness.stopServer();
        // Cleared so that any request made during the second start would show up in the assertion
        // below.
        Harness.requests.clear();

        Harness.startGame();
        Harness.waitFor("a cached start ad", () -> Harness.current() instanceof AdController && Harness.hasCommand("Continue"));
        assertEquals("an image ad", 1, ((AdController) Harness.current()).size());
        assertTrue(Harness.requests.isEmpty());
        Harness.press("Continue");
        Harness.waitFor("the game", () -> Harness.current() instanceof EggCanvas);
    }
}
