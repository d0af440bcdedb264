/*
 * Score tests on one shared game that upload scores and read the high score list, with the server
 * up, down, or replaced by an HttpServer of the test's own. Uploads are started by showing a
 * ScoreUploadList directly, and each test ends on the main menu or the canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/* Each test starts and ends on the main menu of one running game */
public class ScoresTest {
    private static EggCanvas canvas;
    /**
     * Tracks whether the server runs, so each test starts or stops it whatever order the tests run
     * in.
     */
    private static boolean serverUp;

    @BeforeClass
    public static void start() throws Exception {
        canvas = Harness.startToMenu();
        serverUp = true;
    }

    /* The upload question, as GameLoop asks it after a game */
    private static ScoreUploadList askUpload(int points) throws Exception {
        // Builds the same list the game shows after a game ends, for the given points.
        ScoreUploadList upload = new ScoreUploadList("UploadScore Your Score", EggCanvas.midlet, points, canvas);
        Display.getDisplay(EggCanvas.midlet).setCurrent(upload);
        Harness.waitFor("the upload question", () -> Harness.current() == upload);
        return upload;
    }

    /* Yes: the upload fails, an Alert and "Retry?" come; then No, back to the game */
    private static void uploadIsRefused(int points) throws Exception {
        ScoreUploadList upload = askUpload(points);
        // Entry 0 answers yes and entry 1 no; after a failure the list's title becomes Retry?.
        Harness.choose(upload, 0);
        Harness.waitFor("the alert", () -> Harness.current() instanceof Alert);
        assertEquals("Retry?", upload.getTitle());
        Harness.choose(upload, 1);
        Harness.waitFor("back to the game", () -> Harness.current() == canvas);
    }

    private static Form openScores() throws Exception {
        // DOWN until entry 4, the high scores.
        while (EggCanvas.screenstate != 4) {
            canvas.keyPressed(Harness.DOWN);
        }
        canvas.keyPressed(Harness.FIRE);
        // Waits until the form's first item no longer shows Loading..., meaning the download has
        // finished or failed.
        Harness.waitFor("the high scores", () -> Harness.current() instanceof HighScoreForm
                && ((Form) Harness.current()).size() > 0
                && !"Loading...".equals(((StringItem) ((Form) Harness.current()).get(0)).getText()));
        return (Form) Harness.current();
    }

    @Test
    public void uploadedScoresAreListedBestFirst() throws Exception {
        if (!serverUp) {
            Harness.startServer();
            serverUp = true;
        }
        Harness.requests.clear();
        for (int points : new int[] {60, 120}) {
            Harness.choose(askUpload(points), 0);
            Harness.waitFor("back to the game", () -> Harness.current() == canvas);
        }
        Form scores = openScores();
        // Listed best first; the name part shows null.
        assertEquals("1) null......120", ((StringItem) scores.get(0)).getLabel());
        assertEquals("2) null......60", ((StringItem) scores.get(1)).getLabel());
        // Requests 0 and 1 are the two uploads, and request 2 is the high score download for the
        // same game id.
        assertTrue(Harness.requests.get(0).contains("gameID=18820070717220004&score=60"));
        assertTrue(Harness.requests.get(2).endsWith("gameid=18820070717220004"));
        Harness.press("Back");
        assertEquals(0, EggCanvas.screenstate);
    }

    @Test
    public void serverDownUploadAlertsAndScoresSayWhy() throws Exception {
        if (serverUp) {
            Harness.stopServer();
            serverUp = false;
        }
        uploadIsRefused(30);

        Form scores = openScores();
        // The failure reason replaces the list.
        assertTrue(((StringItem) scores.get(0)).getText().startsWith("Downloading high scores failed"));
        Harness.press("Back");
    }

    /* A score server of the test's own on loopback: "ok" sent in chunks with no length, then a 503 */
    @Test
    public void uploadTakesAnOkOfNoLengthAndAlertsOnAnErrorStatus() throws Exception {
        // An array so the handler lambda sees the test's change to 503.
        final int[] status = {200};
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            // A length of 0 makes HttpServer send the body chunked with no Content-Length, and the
            // flush splits it.
            ex.sendResponseHeaders(status[0], 0);
            ex.getResponseBody().write("o".getBytes());
            ex.getResponseBody().flush();
            ex.getResponseBody().write("k".getBytes());
            ex.close();
        });
        other.start();
        String port = System.getProperty("http.proxyPort");
        // Points the proxy at this server for the uploads; the finally block restores the usual
        // port for later tests.
        System.setProperty("http.proxyPort", "" + other.getAddress().getPort());
        try {
            Harness.choose(askUpload(40), 0);
            Harness.waitFor("back to the game", () -> Harness.current() == canvas);

            status[0] = 503;
            // The 503 must lead to the alert and Retry? even though the body is the same.
            uploadIsRefused(50);
        } finally {
            System.setProperty("http.proxyPort", port);
            other.stop(0);
        }
    }
}
