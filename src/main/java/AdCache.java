/*
 * Downloads ad responses and keeps them in RMS record stores: a table-of-contents store
 * "AdCacheTOC" with numbered records for ids, counts, timestamps, settings, the options body and
 * an event log, plus one store per ad named "AdCache" followed by a number. In a caching session,
 * beginCaching must run first, then storeResponse for each response, then cacheAds, then complete.
 * storeResponse either keeps an ad in memory in cachedAds or hands it to one AdLoader thread at a
 * time. When ads are shown, loadAds picks eligible ad numbers, and popAd uses up one view of an ad
 * and returns its transaction ids and data.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AdCache implements AdHandler, Step
{
    private final AdController adController;
    /**
     * Numbers the per-ad stores and is incremented before use, so the first ad is "AdCache1"; the
     * byte cast wraps from 127 to -128.
     */
    private byte adCount;
    /**
     * Set by cacheAds from the ShowAdsImmediately header, which defaults to true; complete reads
     * it to choose between showing ads and restarting the app.
     */
    private boolean showImmediately;
    /**
     * Ad numbers received in the current session; null until beginCaching and again after
     * cacheAds, and written by cacheAds as TOC record 4.
     */
    private Vector pendingIds;
    /**
     * At most one loader at a time, because storeResponse calls waitForLoader before it replaces
     * this field.
     */
    private AdLoader adLoader;
    /**
     * In-memory ads keyed by store name ("AdCache" plus number); chooseRecords and popAd look here
     * before they open a record store with that name.
     */
    private Hashtable cachedAds;
    /**
     * Headers and body of the options response, held until cacheAds writes them to the TOC and
     * then clears them.
     */
    private Hashtable responseHeaders;
    private byte[] optionsData;

    /**
     * Appends to TOC record 5 a space-separated log of state=value@millis entries; for example
     * "a=0@100" becomes "a=0@100 b=x@<now>". The store is opened without create, so nothing is
     * written if the TOC does not exist, and every RecordStoreException is dropped.
     */
    public static void saveTocEntry(char state, String served)
    {
        if (served == null) {
            return;
        }

        RecordStore st = null;
        try {
            st = RecordStore.openRecordStore("AdCacheTOC", false);
            // entries are appended as state=value@timestamp, separated by spaces

            StringBuffer buffer = new StringBuffer();
            buffer.append(readString(st, 5, ""));

            if (buffer.length() > 0)
                buffer.append(' ');

            buffer.append(state).append('=').append(served).append('@').append(new Date().getTime());
            writeString(st, 5, buffer.toString());
        } catch (RecordStoreException e) {
        } finally {
            AdController.closeStore(st);
        }
    }

    /**
     * Returns true only when TOC records 1, 2 and 3 can all be read; readString turns any failure
     * into the null fallback.
     */
    public static boolean hasCachedAds()
    {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore("AdCacheTOC", false);

            return readString(rs, 1, null) != null &&
                    readString(rs, 2, null) != null &&
                    readString(rs, 3, null) != null;

        } catch (RecordStoreException e) {
            return false;
        } finally {
            AdController.closeStore(rs);
        }
    }

    /**
     * Returns records 1 to 3 in store order, which saveToc fills as transaction ids, count and
     * timestamps; single entries may be null, and the whole result is null when the TOC cannot be
     * opened.
     */
    public static String[] getTocStrings()
    {
        RecordStore st = null;

        try {
            st = RecordStore.openRecordStore("AdCacheTOC", false);
            return new String[]{
                readString(st, 1, null),
                readString(st, 2, null),
                readString(st, 3, null)
            };
        } catch (RecordStoreException e) {
        } finally {
            AdController.closeStore(st);
        }

        return null;
    }

    public static DataInputStream openTocStream()
    {
        RecordStore st = null;

        try {
            st = RecordStore.openRecordStore("AdCacheTOC", false);

            // Record 11 holds the options body that cacheAds writes.
            byte[] data = readBytes(st, 11, null);

            if (data == null)
                return null;

            // The bytes are already copied into memory, so the stream stays readable after the
            // finally block closes the store.
            return new DataInputStream(new ByteArrayInputStream(data));
        } catch (Exception e) {
        } finally {
            AdController.closeStore(st);
        }

        return null;
    }

    /**
     * Reads ConcurrentAds (record 8, default 1) and the persisted ad numbers (record 4), then lets
     * chooseRecords filter and sample them. When nothing qualifies, every listed per-ad store is
     * deleted. A missing TOC returns false without an error; other store errors are shown through
     * the controller.
     */
    public final boolean loadAds(AdController controller, boolean showIndicator)
    {
       RecordStore st = null;

        try {
            st = RecordStore.openRecordStore("AdCacheTOC", false);

            int concurrentAds = readInt(st, 8, 1);
            byte[] persistedIds = readBytes(st, 4, null);

            byte[] chosenIds = chooseRecords(persistedIds, concurrentAds, showIndicator);

            if (chosenIds.length == 0) {
                if (persistedIds != null) {
                    for (int i = 0; i < persistedIds.length; i++) {
                        RecordStore.deleteRecordStore("AdCache" + persistedIds[i]);
                    }
                }

                return false;
            }

            // The controller receives only the chosen numbers; the stores stay in place for popAd
            // to read.
            controller.onAdsLoaded(chosenIds, showIndicator);
        } catch (RecordStoreFullException e) {
            controller.showError(e);
            return false;
        } catch (RecordStoreNotFoundException e) {
           return false;
        } catch (RecordStoreException e) {
            controller.showError(e);
            return false;
        } finally {
            AdController.closeStore(st);
        }
        return true;
    }

    /**
     * Uses up one view of an ad, from the in-memory loader if there is one and otherwise from its
     * store (record 2 ids, 4 remaining, 6 transaction ids, 7 data). The remaining count is
     * decremented and saved before the id is chosen, so each call moves on to the next id.
     */
    public final Object[] popAd(AdController controller, String cacheKey)
    {
        String ids;
        String transactionIds;
        byte[] adData;
        AdLoader loader;
        int remainingCount;

        if ((loader = (AdLoader) cachedAds.get(cacheKey)) == null) {
            RecordStore st = null;
            try {
                st = RecordStore.openRecordStore(cacheKey, false);
                // A missing or unparsable count counts as 1, so the first pop leaves 0.
                remainingCount = readInt(st, 4, 1) - 1;
                writeInt(st, 4, remainingCount);
                ids = readString(st, 2, null);
                transactionIds = readString(st, 6, null);
                adData = readBytes(st, 7, null);
            } catch (RecordStoreException e) {
                controller.showError(e);
                return null;
            } finally {
                AdController.closeStore(st);
            }
        } else {
            remainingCount = parseInt(loader.remaining, 1) - 1;
            loader.remaining = Integer.toString(remainingCount);
            // In the in-memory case, the loader's count field supplies the comma-separated id
            // list.
            ids = loader.count;
            transactionIds = loader.transactionIds;
            adData = loader.data;
        }

        if (ids != null) {
            int offset;

            Vector adIds = new Vector();

            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < ids.length(); i++) {
                char c = ids.charAt(i);
                if (c == ',') {
                    adIds.addElement(buffer.toString());
                    buffer.setLength(0);
                } else {
                    buffer.append(c);
                }
            }

            // Adds the text after the last comma; an empty id string gives one empty id.
            adIds.addElement(buffer.toString());

            // Picks the id at the position of this view. With ids "a,b,c" and remaining going from
            // 3 to 2, offset = 3-2-1 = 0 gives "a", then "b", then "c". A remaining count too
            // large for the list gives a negative offset, and a negative remaining gives offset 3
            // or more; both fall back to 0.
            if ((offset = adIds.size() - remainingCount - 1) < adIds.size()) {
                if (offset < 0) {
                    offset = 0;
                }
            } else {
                offset = 0;
            }

            String adId = ((String) adIds.elementAt(offset)).trim();

            controller.setID(adId);
        }

        return new Object[]{transactionIds, adData};
    }

    /**
     * Keeps the candidates that still have views, have not expired and suit the mode: "st" only
     * when allowFallback is true, "en" only when it is false. Stores that cannot be opened are
     * skipped. A missing expiry counts as never, and a missing count counts as 1.
     */
    private byte[] chooseRecords(byte[] candidateIds, int wanted, boolean allowFallback)
    {
        if (candidateIds == null) {
            return new byte[0];
        }

        long cutoff = new Date().getTime();

        RecordStore st = null;

        Vector filtered = new Vector();
        for (int i = 0; i < candidateIds.length; i++) {
            byte recordId = candidateIds[i];
            String key = "AdCache" + recordId;

            AdLoader loader;
            int remaining;
            long expiry;
            String category;

            if ((loader = (AdLoader) cachedAds.get(key)) == null) {
                try {
                    st = RecordStore.openRecordStore("AdCache" + recordId, false);
                    remaining = readInt(st, 4, 1);
                    category = readString(st, 3, null);
                    expiry = readLong(st, 5, Long.MAX_VALUE);
                } catch (RecordStoreException e) {
                    continue;
                } finally {
                    AdController.closeStore(st);
                }
            } else {
                remaining = parseInt(loader.remaining, 1);
                expiry = parseLong(loader.expiry, Long.MAX_VALUE);
                category = loader.placement;
            }

            if (remaining <= 0)
                continue;
            if (expiry < cutoff)
                continue;
            if ("st".equals(category) && !allowFallback)
                continue;
            if ("en".equals(category) && allowFallback)
                continue;

            filtered.addElement(new Byte(recordId));
        }

        // When at least as many are wanted as qualify, all are returned in their original order; a
        // wanted value of 0 or less gives an empty array.
        if (wanted >= filtered.size()) {
            return toByteArray(filtered);
        } else {
            Vector selected = new Vector();
            Random rnd = new Random();

            // Sampling without replacement redraws duplicates. It terminates because wanted is
            // smaller than filtered.size() in this branch. For example, filtered [1,2,3] with
            // wanted 2 gives two distinct numbers.
            for (int i = 0; i < wanted; i++) {
                Byte value;

                do {
                    int pick = AdController.nextIndex(rnd, filtered.size());
                    value = (Byte) filtered.elementAt(pick);
                } while (selected.contains(value));

                selected.addElement(value);
            }

            return toByteArray(selected);
        }
    }

    /**
     * Any failure, including an invalid or unknown record id, returns the fallback.
     */
    private static byte[] readBytes(RecordStore rs, int recordId, byte[] fallback)
    {
        try {
            return rs.getRecord(recordId);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static int readInt(RecordStore st, int recordId, int defaultInt)
    {
        return parseInt(readString(st, recordId, null), defaultInt);
    }

    /**
     * Integer.parseInt throws on null or malformed text, so a missing record gives the default.
     */
    private static int parseInt(String s, int defaultInt)
    {
        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return defaultInt;
        }
    }

    public static long readLong(RecordStore st, int recordId, long defaultLong)
    {
        return parseLong(readString(st, recordId, null), defaultLong);
    }

    private static long parseLong(String s, long defaultLong)
    {
        try {
            return Long.parseLong(s);
        } catch (Exception ex) {
            return defaultLong;
        }
    }

    /**
     * Decodes with the platform default charset, the same one writeString uses through getBytes.
     */
    public static String readString(RecordStore rs, int recordId, String fallback)
    {
        try {
            return new String(rs.getRecord(recordId));
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Returns false without touching the store if any argument is null. The count goes to record 2
     * and the timestamps to record 3, which is not the parameter order.
     */
    public static boolean saveToc(String transactionIds, String timestamps, String count)
            throws RecordStoreException
    {
        if (transactionIds == null || timestamps == null || count == null) {
            return false;
        }

        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("AdCacheTOC", true);
            writeString(rs, 1, transactionIds);
            writeString(rs, 2, count);
            writeString(rs, 3, timestamps);
        } finally {
            AdController.closeStore(rs);
        }

        return true;
    }

    /**
     * Writes to a fixed record id. RMS gives out ids in sequence, so an id that is already
     * allocated is overwritten in place. Otherwise empty records are added until the next id
     * matches. For example, with next id 3 and target 5, empty records 3 and 4 are added and the
     * data becomes record 5. Null data is stored as an empty record.
     */
    public static void writeRecord(RecordStore rs, int recordId, byte[] data) throws RecordStoreException
    {
        if (data == null)
            data = new byte[0];

        if (rs.getNextRecordID() > recordId) {
            rs.setRecord(recordId, data, 0, data.length);
            return;
        }

        // pad with empty records so the new record gets the requested id
        while (rs.getNextRecordID() < recordId) {
            try {
                rs.addRecord(new byte[0], 0, 0);
            } catch (RecordStoreException e) {
                throw new RecordStoreException("Failed at addRecord part 1.\n\n" + e);
            }
        }

        try {
            rs.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
            throw new RecordStoreException("Failed at addRecord part 2.\n\n" + e);
        }
    }

    private static void writeInt(RecordStore rs, int recordId, int value) throws RecordStoreException
    {
        writeString(rs, recordId, Integer.toString(value));
    }

    public static void writeString(RecordStore rs, int recordId, String value) throws RecordStoreException
    {
        byte[] data = null;

        if (value != null) {
            data = value.getBytes();
        }

        writeRecord(rs, recordId, data);
    }

    /**
     * Every element of the vector must be a Byte, or the cast throws.
     */
    private static byte[] toByteArray(Vector v)
    {
        byte[] array = new byte[v.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ((Byte) v.elementAt(i)).byteValue();
        }

        return array;
    }

    public AdCache(AdController controller)
    {
        this.cachedAds = new Hashtable();
        this.adController = controller;
    }

    /**
     * Only three kinds of response are handled; any other content type is ignored and its body is
     * not read. For an ad, the payload is the controller's HEADER bytes, then the header key/value
     * pairs as UTF strings, an empty-string terminator, the content type and the body length,
     * followed by the body itself.
     */
    public final void storeResponse(Hashtable headers, String contentType, long bodyLength, InputStream in)
            throws IOException
    {
        // The options response is only held in memory; cacheAds needs it later, because it reads
        // responseHeaders.
        if (contentType.equals("application/vnd.hovr.menu+options")) {
            responseHeaders = headers;
            optionsData = new byte[(int) bodyLength];
            AdController.readFully(in, 0, optionsData);
            return;
        }

        if (contentType.equals("application/vnd.hovr.binary+xhtml") || contentType.startsWith("image"))  {
            AdLoader loader;

            String count = (String) headers.get("Count");
            String txId = (String) headers.get("TransactionIDs");
            String placement = (String) headers.get("GamePlacement");
            String timestamp = (String) headers.get("ExpiryDate");

            ByteArrayBuffer buf = new ByteArrayBuffer(headers.size() * 30);
            DataOutputStream out = new DataOutputStream(buf);
            for (int i = 0; i < AdController.HEADER.length; i++) {
                out.writeByte(AdController.HEADER[i]);
            }

            Enumeration e = headers.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = (String) headers.get(key);

                out.writeUTF(key);
                out.writeUTF(value);
            }

            out.writeUTF("");
            out.writeUTF(contentType);
            out.writeLong(bodyLength);
            // Room for the body after the serialized header bytes, plus 64 spare bytes.
            byte[] payload = new byte[(int) bodyLength + buf.size() + 64];
            System.arraycopy(buf.getBuffer(), 0, payload, 0, buf.size());
            AdController.readFully(in, buf.size(), payload);

            // pendingIds must already exist, so beginCaching has to run before any ad response.
            adCount = (byte) (adCount + 1);
            pendingIds.addElement(new Byte(adCount));

            String namespace = "AdCache" + adCount;
            String merchant = adController.getId();

            loader = new AdLoader(namespace, merchant, txId, placement, count, timestamp, contentType, payload);

            // Placements "mx" and "st" stay in memory for runPendingAds. Other placements go to
            // the background loader, after any earlier loader has been joined and its error
            // raised.
            if ("mx".equals(placement) || "st".equals(placement)) {
                cachedAds.put(namespace, loader);
            } else {
                waitForLoader();
                adLoader = loader;
                adLoader.start();
            }

            return;
        }
    }

    /**
     * Joins the last loader first, so its failure aborts with an exception before the TOC is
     * written. Records: 4 ad numbers, 5 log reset to empty, 6 current time, 7 Interval, 8
     * ConcurrentAds, 9 MaxReports, 10 zero, 11 options body. Without an earlier options response,
     * responseHeaders is null and the call ends in a RuntimeException.
     */
    public final void cacheAds()
    {
        waitForLoader();

        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore("AdCacheTOC", true);

            writeRecord(rs, 4, toByteArray(pendingIds));
            writeString(rs, 5, "");

            long currentTime = new Date().getTime();

            writeString(rs, 6, Long.toString(currentTime));

            writeString(rs, 7, (String) responseHeaders.get("Interval"));
            writeString(rs, 8, (String) responseHeaders.get("ConcurrentAds"));
            writeString(rs, 9, (String) responseHeaders.get("MaxReports"));

            writeInt(rs, 10, 0);

            writeRecord(rs, 11, optionsData);

            showImmediately = AdController.parseFlag((String) responseHeaders.get("ShowAdsImmediately"), true);
        } catch (RecordStoreException e) {
            throw new RuntimeException("Failed to create record store.\n\n" + e.toString());
        } catch (Exception e) {
            throw new RuntimeException("Error encountered caching ads.\n\n" + e.toString());
        } finally {
            // Session state is cleared even on failure, so another session needs beginCaching
            // again.
            optionsData = null;
            responseHeaders = null;
            pendingIds = null;
            AdController.closeStore(rs);
        }
    }

    public final void beginCaching()
    {
        pendingIds = new Vector();
    }

    /**
     * When ads are to be shown at once and loadAds succeeds, the controller takes over. Otherwise
     * the event is logged as 'a'="0" and the game restarts.
     */
    public final void complete()
    {
        if (showImmediately) {
            if (loadAds(adController, true)) {
                return;
            }
        }

        saveTocEntry('a', "0");
        adController.getMidlet().restartApp();
    }

    /**
     * A SecurityException exits the controller. Any other failure is logged, reported, and the
     * controller's screen is rebuilt with the error text and a retry command.
     */
    public final void fail(Exception ex)
    {
        if (ex instanceof SecurityException) {
            adController.exit();
            return;
        }

        saveTocEntry('a', "0");
        adController.showError(ex);
        adController.deleteAll();
        adController.setTitle(Strings.errorTitle);
        adController.append(Strings.errorBody);
        adController.addCommand(adController.retryCommand);
    }

    public final void start() {}

    /**
     * Blocks until the current loader finishes, then raises its stored error, or an interrupt, as
     * a RuntimeException. The field is cleared only on success.
     */
    private void waitForLoader()
    {
        if (adLoader != null) {
            if (adLoader.isAlive()) {
                try {
                    adLoader.join();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e.toString());
                }
            }

            Throwable t;
            if ((t = adLoader.getError()) != null) {
                throw new RuntimeException(t.toString());
            }

            adLoader = null;
        }
    }

    /**
     * Calls run directly, so each in-memory loader runs in turn on the calling thread.
     */
    public final void runPendingAds()
    {
        Enumeration e = cachedAds.elements();
        while (e.hasMoreElements()) {
            AdLoader loader = (AdLoader) e.nextElement();
            loader.run();
        }
    }
}
