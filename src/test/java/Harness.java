/*
 * Test helper that starts a local ad and score server as a child process and runs the game in
 * MicroEmulator's headless mode. It also gives tests key codes, polling waits and command presses.
 * All the emulator's HTTP traffic goes through a proxy setting to the one chosen port, and the
 * server's output lines are collected as the requests it has seen.
 */
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/* Runs the stand-in server from stubs/ and the game in MicroEmulator's Headless, and drives them */
final class Harness {
    /**
     * Key codes as passed to EggCanvas.keyPressed.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    /**
     * Synchronized because a reader thread adds lines while tests read and clear the list.
     */
    static final java.util.List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static int port;
    private static Process server;

    /**
     * Picked once by binding port 0 and releasing it, so server restarts and the proxy setting use
     * the same port.
     */
    private static int port() throws Exception {
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        }
        return port;
    }

    static void startServer() throws Exception {
        // Runs the server source with the JDK's own java launcher, passing the port as its only
        // argument.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandInServer.java", "" + port())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the first output line says the server is listening, so no test sends a
        // request before that.
        assertTrue(out.readLine().contains("listening"));
        // Every later output line is recorded as a request until the process ends.
        new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    requests.add(line);
                }
            } catch (Exception e) {
            }
        }).start();
    }

    static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /* A first start, or, once the emulator runs, a new start of the MIDlet with the same record stores */
    static void startGame() throws Exception {
        // Any host the game names is reached through this proxy port, that is, the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port());
        // The first call boots the emulator with in-memory record stores; later calls restart the
        // MIDlet, keeping those stores.
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "WRAPPER"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
    }

    /* Server up, first start, past the start ad, on to the main menu */
    static EggCanvas startToMenu() throws Exception {
        startServer();
        startGame();
        waitFor("a start ad", () -> current() instanceof AdController && hasCommand("Continue"));
        press("Continue");
        waitFor("the main menu", () -> current() instanceof EggCanvas && EggCanvas.screenstate == 0);
        return (EggCanvas) current();
    }

    static Displayable current() {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        return display == null ? null : display.getCurrent();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with the description after 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
        }
    }

    private static Command softCommand(String label) {
        // Looks only at commands currently on the device's soft buttons and returns null when no
        // label matches.
        for (Enumeration e = DeviceFactory.getDevice().getSoftButtons().elements(); e.hasMoreElements(); ) {
            Command c = ((SoftButton) e.nextElement()).getCommand();
            if (c != null && c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    static boolean hasCommand(String label) {
        return softCommand(label) != null;
    }

    /* The soft key that holds this command, as the phone's key would press it */
    static void press(String label) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(softCommand(label), current());
    }

    /* Picks an entry of an implicit List, as the select key would */
    static void choose(List list, int index) {
        list.setSelectedIndex(index, true);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(List.SELECT_COMMAND, list);
    }
}
