/*
 * Fills five ad stores and a table of contents by hand, then checks which ads init and run use by
 * reading back each store's remaining count. The test ends by checking that the cache is dropped
 * once no ad is left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/* Which cached ads AdCache chooses: by placement, expiry and the showings left */
public class AdRulesTest {
    /**
     * One hour ahead, so these ads do not expire during the test.
     */
    private static final long FUTURE = System.currentTimeMillis() + 3600000L;
    private static byte[] PAYLOAD;

    /* A cached ad as storeResponse lays it out: HEADER, no header pairs, the content type, the length, a PNG */
    private static byte[] payload() throws Exception {
        byte[] png = AdRulesTest.class.getResourceAsStream("/egg0.png").readAllBytes();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(AdController.HEADER);
        out.writeUTF("");
        out.writeUTF("image/png");
        out.writeLong(png.length);
        out.write(png);
        return bytes.toByteArray();
    }

    /**
     * Writes one ad store: record 2 a name, 3 the placement, 4 the showings left, 5 the expiry in
     * milliseconds and 7 the payload.
     */
    private static void ad(int n, String placement, int remaining, long expiry) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("AdCache" + n, true);
        AdCache.writeString(rs, 2, "ad" + n);
        AdCache.writeString(rs, 3, placement);
        AdCache.writeString(rs, 4, "" + remaining);
        AdCache.writeString(rs, 5, "" + expiry);
        AdCache.writeRecord(rs, 7, PAYLOAD);
        rs.closeRecordStore();
    }

    private static String remaining(int n) throws Exception {
        RecordStore rs = RecordStore.openRecordStore("AdCache" + n, false);
        String left = AdCache.readString(rs, 4, null);
        rs.closeRecordStore();
        return left;
    }

    @Test
    public void choiceByPlacementExpiryAndRemaining() throws Exception {
        Harness.startGame();
        // Waiting for Retry ensures startup, and its failed fetch, are over before the stores are
        // written.
        Harness.waitFor("the failed first fetch", () -> Harness.hasCommand("Retry"));
        PAYLOAD = payload();

        ad(1, "st", 1, FUTURE);
        ad(2, "en", 1, FUTURE);
        ad(3, "mx", 2, FUTURE);
        ad(4, "mx", 1, System.currentTimeMillis() - 1000);
        ad(5, "st", 0, FUTURE);
        // Record 4 lists the ad ids as bytes 1 to 5, and record 8 holds their count as text.
        RecordStore toc = RecordStore.openRecordStore("AdCacheTOC", true);
        AdCache.writeRecord(toc, 4, new byte[] {1, 2, 3, 4, 5});
        AdCache.writeString(toc, 8, "5");
        toc.closeRecordStore();

        AdController controller = new AdController(MIDletBridge.getCurrentMIDlet());
        controller.setMidlet((WRAPPER) MIDletBridge.getCurrentMIDlet());
        controller.init();
        // Trace: ad 1 (st, 1 left) drops to 0 and ad 3 (mx, 2 left) to 1. Ad 2 is an end ad, ad 4
        // has expired and ad 5 has none left, so those keep their counts.
        assertEquals("at start: st and mx, not en, expired or used up",
                "[0, 1, 1, 1, 0]", Arrays.toString(new String[] {remaining(1), remaining(2), remaining(3), remaining(4), remaining(5)}));

        controller.run();
        // Ad 2 (en) drops to 0 and ad 3 (mx) to 0; ad 4 stays at 1 because it has expired.
        assertEquals("at exit: en and mx, not st",
                "[0, 0, 0, 1, 0]", Arrays.toString(new String[] {remaining(1), remaining(2), remaining(3), remaining(4), remaining(5)}));

        controller.init();
        assertFalse("none left: the cached ads are dropped and fetched again",
                Arrays.asList(RecordStore.listRecordStores()).contains("AdCache1"));
    }
}
