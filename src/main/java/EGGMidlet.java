/*
 * A MIDlet that shows the game canvas and owns one looping background MIDI player. initDisplay
 * must run before startApp, because startApp uses display and the static gameCanvas. startApp also
 * sets the static instance that playSound needs for its resource and listener. The player is
 * static, so stopSound and playSound act on the same player from anywhere.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class EGGMidlet extends MIDlet implements PlayerListener
{
    public Display  display;
    private static EggCanvas  gameCanvas;
    private static EGGMidlet   instance;
    private static Player backgroundPlayer;

    public final void initDisplay()
    {
        display = Display.getDisplay(this);
        gameCanvas = new EggCanvas(this);
    }

    public void startApp()
    {
        instance = this;
        EggCanvas.gameState = 0;
        gameCanvas.setFullScreenMode(true);

        display.setCurrent(gameCanvas);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    /**
     * Does nothing if the player is already playing; otherwise it closes any old player and builds
     * a new one that loops "/back.mid" without end (-1) at full volume. Any failure closes the
     * player, and the exception from that close is ignored.
     */
    public static void playSound()
    {
        try {
            if (backgroundPlayer != null) {
                if (backgroundPlayer.getState() == Player.STARTED) {
                    return;
                }
                backgroundPlayer.close();
            }

            backgroundPlayer = Manager.createPlayer(instance.getClass().getResourceAsStream("/back.mid"), "audio/midi");
            backgroundPlayer.realize();
            backgroundPlayer.prefetch();
            backgroundPlayer.addPlayerListener(instance);
            backgroundPlayer.setLoopCount(-1);

            VolumeControl vc = (VolumeControl) backgroundPlayer.getControl("VolumeControl");
            if (vc != null)
                vc.setLevel(100);

            backgroundPlayer.start();
        } catch (Exception ex) {
            try {
                backgroundPlayer.close();
            } catch (Exception ex2) {}
        }
    }

    /**
     * Each step has its own try, so a failure in stop still lets deallocate and close run;
     * clearing the field makes the next playSound create a new player.
     */
    public static void stopSound()
    {
        if (backgroundPlayer != null) {
            try {
                backgroundPlayer.stop();
            } catch (Exception ex) {}
            try {
                backgroundPlayer.deallocate();
            } catch (Exception ex) {}
            try {
                backgroundPlayer.close();
            } catch (Exception ex) {}
            backgroundPlayer = null;
        }
    }

    public void playerUpdate(Player p, String eventType, Object eventData)
    {
    }

    /**
     * Returns the text before the first comma of record 1, so "abc,xyz" gives "abc". The result is
     * null when there is no comma or the store cannot be opened.
     */
    public static String readStoredAuth()
    {
        String str = null;
        RecordStore authStore = null;

        try {
            authStore = RecordStore.openRecordStore("hovrauth", false);

            if (authStore == null)
                return null;

            byte[] data = authStore.getRecord(1);
            int commaIdx;

            if ((commaIdx = (str = new String(data)).indexOf(',')) < 0)
                return null;

            str = str.substring(0, commaIdx);
        } catch (RecordStoreException ex1) {
            return null;
        } finally {
            if (authStore != null) {
                try {
                    authStore.closeRecordStore();
                } catch (RecordStoreException ex2) {}
            }
        }

        return str;
    }
}
