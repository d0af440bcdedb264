/*
 * Stand-in for the ad server and the score server, which are not rebuilt here.
 * One small HTTP server on loopback; the game reaches it through the JVM proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the game's own URLs stay as written.
 *   getads.asp      the ad options part, then one st, one en and one mx ad (placeholder PNGs)
 *   submitscore.asp keeps the score while the server runs, answers ok
 *   topscores.asp   the kept scores, best first: a name line (the subid) and a score line each
 * Every request is printed as one line: method, URI, body.
 * Run: java stubs/StandInServer.java [port]   (default 8080)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StandInServer
{
    // the mark that AdController.HEADER expects before each part
    private static final byte[] HEADER = {'H', 'V', 'R', 1};
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.out.println("StandInServer listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException
    {
        String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);

        String path = ex.getRequestURI().getPath();
        byte[] answer;
        if (path.endsWith("/getads.asp")) {
            answer = ads();
        } else if (path.endsWith("/submitscore.asp")) {
            Map<String, String> form = form(body);
            synchronized (scores) {
                scores.add(new String[] {form.get("subid"), form.get("score")});
            }
            answer = "ok".getBytes("UTF-8");
        } else if (path.endsWith("/topscores.asp")) {
            StringBuilder list = new StringBuilder();
            synchronized (scores) {
                scores.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
                for (String[] s : scores) {
                    list.append(s[0]).append('\n').append(s[1]).append('\n');
                }
            }
            answer = list.toString().getBytes("UTF-8");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }

        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> form(String body) throws IOException
    {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] ads() throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);

        Map<String, String> options = new LinkedHashMap<>();
        options.put("Interval", "60");
        options.put("ConcurrentAds", "1");
        options.put("MaxReports", "5");
        options.put("ShowAdsImmediately", "true");
        part(out, options, "application/vnd.hovr.menu+options", new byte[0]);

        String expiry = Long.toString(System.currentTimeMillis() + DAY);
        String[][] ads = {{"st", "st-1,st-2", "0x3060c0"}, {"en", "en-1,en-2", "0xc03030"}, {"mx", "mx-1", "0x30a030"}};
        for (String[] ad : ads) {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Count", ad[1]);
            headers.put("TransactionIDs", "tx-" + ad[0]);
            headers.put("GamePlacement", ad[0]);
            headers.put("ExpiryDate", expiry);
            part(out, headers, "image/png", png(Integer.decode(ad[2])));
        }
        return bytes.toByteArray();
    }

    /* One part: the mark, the header pairs up to the empty key, the content type, the length, the body */
    private static void part(DataOutputStream out, Map<String, String> headers, String contentType, byte[] body)
            throws IOException
    {
        out.write(HEADER);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            out.writeUTF(h.getKey());
            out.writeUTF(h.getValue());
        }
        out.writeUTF("");
        out.writeUTF(contentType);
        out.writeLong(body.length);
        out.write(body);
    }

    /* A placeholder ad: one flat colour */
    private static byte[] png(int rgb) throws IOException
    {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
