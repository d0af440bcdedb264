/*
 * Puts an AdController in front of the game. The first startApp gives control to the controller
 * and sets the static blocked flag, which keeps later startApp calls from starting the game until
 * restartApp or exitApp clears it. launch does the same for an existing instance of this class and
 * destroys any other MIDlet.
 */
import javax.microedition.midlet.MIDlet;

public class WRAPPER extends EGGMidlet
{
    private boolean initialized; // = false
    /**
     * Static, so launch, restartApp and exitApp all control the same gate that startApp checks.
     */
    private static boolean blocked = false;

    public static void launch(MIDlet argMIDlet)
    {
        if (argMIDlet instanceof WRAPPER) {
            blocked = true;
            AdController controller = new AdController(argMIDlet);
            controller.setAppId("18820070717220004");
            controller.setMidlet((WRAPPER) argMIDlet);
            controller.run();
            return;
        }

        argMIDlet.notifyDestroyed();
    }

    public final void exitApp()
    {
        blocked = false;
        notifyDestroyed();
    }

    /**
     * After the first call, startApp runs the game only while not blocked and ignores any
     * exception from it; while blocked, it does nothing.
     */
    public void startApp()
    {
        if (initialized) {
            if (!blocked) {
                try {
                    super.startApp();
                } catch (Exception ignored) {}
                return;
            }
        } else {
            blocked = true;
            initialized = true;
            AdController controller = new AdController(this);
            controller.setAppId("18820070717220004");
            controller.setMidlet(this);
            controller.init();
        }
    }

    /**
     * The flag has to be cleared before startApp, or startApp would return without showing the
     * game. initDisplay must run first because startApp uses the display and canvas it creates.
     * Failures are rethrown as Error.
     */
    public final void restartApp()
    {
        blocked = false;

        try {
            initDisplay();
        } catch (Exception e) {
            throw new Error(e.toString());
        }

        try {
            startApp();
        } catch (Exception e) {
            throw new Error(e.getMessage());
        }
    }
}
