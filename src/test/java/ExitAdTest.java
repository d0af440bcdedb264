/*
 * Checks that choosing EXIT shows a cached end ad and that Continue then ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitAdTest {
    @Test
    public void exitShowsEndAdThenDestroysTheMidlet() throws Exception {
        EggCanvas canvas = Harness.startToMenu();
        // UP from START wraps to EXIT.
        canvas.keyPressed(Harness.UP);
        assertEquals("EXIT", 5, EggCanvas.screenstate);
        canvas.keyPressed(Harness.FIRE);
        Harness.waitFor("an end ad", () -> Harness.current() instanceof AdController && Harness.hasCommand("Continue"));
        assertEquals("an image ad", 1, ((AdController) Harness.current()).size());
        Harness.press("Continue");
        Harness.waitFor("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof WRAPPER));
    }
}
