import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartShowsStartAdThenLogoWelcomeAndMenu() throws Exception {
        Harness.startServer();
        Harness.startGame();
        Harness.waitFor("a start ad", () -> Harness.current() instanceof AdController && Harness.hasCommand("Continue"));
        assertEquals("an image ad", 1, ((AdController) Harness.current()).size());
        Harness.press("Continue");
        Harness.waitFor("the logo", () -> Harness.current() instanceof EggCanvas && EggCanvas.screenstate == 111);
        Harness.waitFor("the welcome screen", () -> EggCanvas.screenstate == 10);
        Harness.waitFor("the main menu", () -> EggCanvas.screenstate == 0);

        ((EggCanvas) Harness.current()).keyPressed(Harness.FIRE);
        // The pause lets any welcome timer still pending fire, so the check shows that the game
        // stayed on state 6.
        Thread.sleep(2600);
        assertEquals("no late welcome timer sends a game started at once back to the menu", 6, EggCanvas.screenstate);
    }
}
