/*
 * Opens or creates the record store named by namespace when the thread runs, and writes merchant,
 * count, placement, remaining showings, expiry and transaction ids as strings into records 1 to 6
 * and the ad bytes into record 7. Any failure is kept rather than thrown, and the store is passed
 * to AdController.closeStore in every case, so callers check getError once run has finished.
 */
import javax.microedition.rms.RecordStore;

/* Writes one ad into its own record store, under the record numbers that AdCache reads back */
final class AdLoader extends Thread
{
    public String remaining;
    public String count;
    public String transactionIds;
    public byte[] data;
    public String expiry;
    public String placement;
    private final String namespace;
    private final String merchant;
    private Throwable error;

    public AdLoader(String namespace, String merchant, String transactionIds, String placement, String count,
            String expiry, String contentType, byte[] data)
    {
        this.namespace = namespace;
        this.merchant = merchant;
        this.transactionIds = transactionIds;
        this.placement = placement;
        this.count = count;
        this.expiry = expiry;
        this.data = data;

        // one showing for each id in Count
        int ids = 1;
        // Counts the comma-separated ids, so "a,b,c" has two commas and gives 3; a count with no
        // comma, even an empty one, gives 1.
        for (int i = count.indexOf(','); i >= 0; i = count.indexOf(',', i + 1)) {
            ids++;
        }
        this.remaining = Integer.toString(ids);
    }

    public final void run()
    {
        RecordStore rs = null;

        try {
            // The true argument creates the store when it does not exist yet.
            rs = RecordStore.openRecordStore(namespace, true);
            AdCache.writeString(rs, 1, merchant);
            AdCache.writeString(rs, 2, count);
            AdCache.writeString(rs, 3, placement);
            AdCache.writeString(rs, 4, remaining);
            AdCache.writeString(rs, 5, expiry);
            AdCache.writeString(rs, 6, transactionIds);
            AdCache.writeRecord(rs, 7, data);
        } catch (Throwable t) {
            error = t;
        } finally {
            AdController.closeStore(rs);
        }
    }

    public final Throwable getError()
    {
        return error;
    }
}
