import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/* What the ad screen hands on as the ad server's answer comes in */
interface AdHandler
{
    void beginCaching();

    void storeResponse(Hashtable headers, String contentType, long bodyLength, InputStream in)
            throws IOException;

    void cacheAds();
}
