/*
 * Shows ads on one Form at the game's start and exit, and downloads and caches them. At start,
 * init asks AdCache for a cached start ad; if there is none, fetchAds downloads the server's
 * answer on a worker thread, splits it into parts with readPart and hands each part to the cache
 * as an AdHandler. At exit, run asks for an end ad or exits at once. onAdsLoaded turns a loaded ad
 * set into Images. The progress, error and ad screens share this Form, and commandAction uses the
 * atStart flag to decide whether Continue goes into the game or exits.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/* The ad screen: an ad at start and at exit, fetched from the ad server and cached in the record stores */
public final class AdController extends Form implements CommandListener
{
    // marks the start of each part, on the wire and in a cached ad
    public static final byte[] HEADER = {'H', 'V', 'R', 1};

    private static final String ADS_URL = "http://ads.example/Phone/getads.asp";

    /**
     * Pressing it makes commandAction call fetchAds again.
     */
    public final Command retryCommand = new CommandWithData("Fetch the ads again", "Retry", Command.SCREEN, 1);
    private final Command continueCommand = new CommandWithData("Go on", "Continue", Command.OK, 1);
    private final Display display;
    private final AdCache cache;
    /**
     * Must be set through setMidlet before run, exit or a Continue press, since all of them call
     * into it.
     */
    private WRAPPER midlet;
    private String id;
    /**
     * Written by onAdsLoaded and read by commandAction: true sends Continue into the game, false
     * makes it exit.
     */
    private boolean atStart;

    public AdController(MIDlet midlet)
    {
        super("");
        this.display = Display.getDisplay(midlet);
        this.cache = new AdCache(this);
        setCommandListener(this);
    }

    public static void closeStore(RecordStore rs)
    {
        // Accepts null and ignores a failed close, so it can be called from finally blocks.
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreException e) {
            }
        }
    }

    public static int nextIndex(Random rnd, int bound)
    {
        // The unsigned shift clears the sign bit, so the result is in 0 to bound-1. For example,
        // -6 becomes 2147483645, and % 3 gives 2. A bound of zero throws ArithmeticException.
        return (rnd.nextInt() >>> 1) % bound;
    }

    public static void readFully(InputStream in, int offset, byte[] buffer) throws IOException
    {
        int n;
        // Stops when the buffer is full or when a read returns 0 or -1. In the second case the
        // rest of the buffer stays as it was and no exception is raised.
        while (offset < buffer.length && (n = in.read(buffer, offset, buffer.length - offset)) > 0) {
            offset += n;
        }
    }

    public static boolean parseFlag(String value, boolean fallback)
    {
        if (value == null) {
            return fallback;
        }

        // Only the word true gives true, in any case and with surrounding spaces; any other
        // non-null text gives false, not the fallback.
        return value.trim().toLowerCase().equals("true");
    }

    /* The game id: the score screens read it from the store "hovrgameid" */
    public final void setAppId(String appId)
    {
        // The id stays set in memory even if the store write below fails, because the
        // RecordStoreException is swallowed.
        id = appId;

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("hovrgameid", true);
            AdCache.writeString(rs, 1, appId);
        } catch (RecordStoreException e) {
        } finally {
            closeStore(rs);
        }
    }

    public final void setMidlet(WRAPPER midlet)
    {
        this.midlet = midlet;
    }

    public final WRAPPER getMidlet()
    {
        return midlet;
    }

    public final String getId()
    {
        return id;
    }

    /**
     * Unlike setAppId, this only changes the id that fetchAds sends; nothing goes to the record
     * store.
     */
    public final void setID(String id)
    {
        this.id = id;
    }

    /* At start: a cached start ad, else the ads from the server */
    public final void init()
    {
        // A false result from loadAds means no usable cached start ad, so the server is asked
        // instead.
        if (!cache.loadAds(this, true)) {
            fetchAds();
        }
    }

    /* At exit: an end ad, else exit at once */
    public final void run()
    {
        if (!cache.loadAds(this, false)) {
            midlet.exitApp();
        }
    }

    public final void exit()
    {
        midlet.exitApp();
    }

    private void fetchAds()
    {
        final Step step = new ProgressStep(this, cache);
        step.start();

        new Thread()
        {
            public void run()
            {
                Exception error = null;
                HttpConnection c = null;
                InputStream in = null;
                try {
                    c = (HttpConnection) Connector.open(ADS_URL + "?appid=" + id);
                    if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                        // Any status other than 200 becomes an IOException carrying the code and
                        // message, which later reaches step.fail.
                        throw new IOException(c.getResponseCode() + " " + c.getResponseMessage());
                    }

                    in = c.openInputStream();
                    // The whole body is buffered first, in 1 KiB reads, so DataInputStream can
                    // parse it and available() shows when the last part has been read.
                    ByteArrayBuffer body = new ByteArrayBuffer(4096);
                    byte[] chunk = new byte[1024];
                    int n;
                    while ((n = in.read(chunk)) > 0) {
                        body.write(chunk, 0, n);
                    }

                    DataInputStream parts = new DataInputStream(new ByteArrayInputStream(body.getBuffer(), 0, body.size()));
                    // beginCaching runs before the first part, and cacheAds runs only after every
                    // part has parsed. A part that fails skips cacheAds, and its exception goes to
                    // the step.
                    cache.beginCaching();
                    while (parts.available() > 0) {
                        readPart(parts, cache);
                    }
                    cache.cacheAds();
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (c != null) {
                        try {
                            c.close();
                        } catch (IOException e) {
                        }
                    }
                }

                // the screens change on the UI thread
                final Exception failure = error;
                display.callSerially(new Runnable()
                {
                    public void run()
                    {
                        if (failure == null) {
                            step.complete();
                        } else {
                            step.fail(failure);
                        }
                    }
                });
            }
        }.start();
    }

    /*
     * Reads one part: HEADER, the header pairs up to the empty key, the content type, the length and the body.
     * With a handler the part is handed on; without one its image is returned.
     */
    private static Image readPart(DataInputStream in, AdHandler handler) throws IOException
    {
        // The four HEADER bytes must come first, and a mismatch in any of them rejects the part.
        for (int i = 0; i < HEADER.length; i++) {
            if (in.readByte() != HEADER[i]) {
                throw new IOException("Not an ad");
            }
        }

        Hashtable headers = new Hashtable();
        // An empty key ends the pairs. A part without headers has the two zero bytes of
        // writeUTF("") right after HEADER, so the map stays empty.
        for (String key = in.readUTF(); key.length() > 0; key = in.readUTF()) {
            headers.put(key, in.readUTF());
        }

        String contentType = in.readUTF();
        // The long length is cast to int. A negative length throws NegativeArraySizeException, and
        // readFully throws EOFException when fewer bytes remain.
        byte[] body = new byte[(int) in.readLong()];
        in.readFully(body);

        if (handler == null) {
            return Image.createImage(body, 0, body.length);
        }

        handler.storeResponse(headers, contentType, body.length, new ByteArrayInputStream(body));
        return null;
    }

    public final void onAdsLoaded(byte[] ids, boolean atStart)
    {
        this.atStart = atStart;

        Step step = new ProgressStep(this, new AddCommandStep(this, continueCommand));
        step.start();

        Vector images = new Vector();
        try {
            for (int i = 0; i < ids.length; i++) {
                // Each id byte names a store by its decimal value, so 3 gives AdCache3. A null
                // from popAd skips that id; element 1 of a returned ad holds the part's bytes.
                Object[] ad = cache.popAd(this, "AdCache" + ids[i]);
                if (ad != null) {
                    images.addElement(readPart(new DataInputStream(new ByteArrayInputStream((byte[]) ad[1])), null));
                }
            }
        } catch (Exception e) {
            // Images are collected before anything is appended, so a failure leaves none of the
            // set on the form.
            step.fail(e);
            return;
        }

        step.complete();
        setTitle("");
        for (int i = 0; i < images.size(); i++) {
            append((Image) images.elementAt(i));
        }
    }

    public final void commandAction(Command c, Displayable d)
    {
        // Removing the pressed command first means a single press acts only once.
        removeCommand(c);

        if (c == retryCommand) {
            fetchAds();
        } else if (atStart) {
            cache.runPendingAds();
            midlet.restartApp();
        } else {
            midlet.exitApp();
        }
    }

    public final void showProgress()
    {
        // Each screen clears the form first, because progress, error and ads share it.
        deleteAll();
        setTitle("Loading...");
        append(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
        display.setCurrent(this);
    }

    public final void hideProgress()
    {
        deleteAll();
    }

    public final void showError(Exception e)
    {
        deleteAll();
        setTitle(Strings.errorTitle);
        append(e.toString());
        display.setCurrent(this);
    }

    /* An ad that cannot be shown: say why, and let the user go on */
    public final void reportError(Exception e)
    {
        showError(e);
        addCommand(continueCommand);
    }
}
