/*
 * Checks the path after a failed first fetch: the error screen offers Retry, and once the server
 * is up, Retry leads to a start ad and Continue leads into the game.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdErrorTest {
    @Test
    public void serverDownOffersRetryAndRetryWithServerUpGoesOn() throws Exception {
        Harness.startGame();
        Harness.waitFor("the error screen", () -> Harness.current() instanceof AdController && Harness.hasCommand("Retry"));
        assertEquals(Strings.errorTitle, Harness.current().getTitle());

        // The server starts only now, so the first fetch at startGame has failed.
        Harness.startServer();
        Harness.press("Retry");
        Harness.waitFor("a start ad", () -> Harness.current() instanceof AdController && Harness.hasCommand("Continue"));
        Harness.press("Continue");
        Harness.waitFor("the game", () -> Harness.current() instanceof EggCanvas);
    }
}
