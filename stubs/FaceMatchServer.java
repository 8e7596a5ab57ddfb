// A stand-in for the face-match web service, for the example and the tests: it is not the real
// service. POST /facematch checks the Basic credential and the subscription, then compares the two
// images as small grey grids. Run: java stubs/FaceMatchServer.java PORT USERNAME PASSWORD SUBSCRIPTION
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import javax.imageio.ImageIO;

public class FaceMatchServer {
    public static final int GRID = 16;
    public static final int MATCH_THRESHOLD = 90;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("face-match stand-in on http://localhost:" + server.getAddress().getPort());
    }

    /** Starts the service on the loopback address; port 0 takes a free port. */
    public static HttpServer start(int port, String username, String password, String subscription) throws IOException {
        String auth = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/facematch", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    || !subscription.equals(field(body, "SubscriptionId"))) {
                reply(exchange, 401, "");
                return;
            }
            int[] one = grid(field(body, "ImageOne"));
            int[] two = grid(field(body, "ImageTwo"));
            if (one == null || two == null) {
                reply(exchange, 400, "");
                return;
            }
            long difference = 0;
            for (int i = 0; i < one.length; i++) {
                difference += Math.abs(one[i] - two[i]);
            }
            long score = Math.round(100 - difference * 100.0 / (255.0 * one.length));
            reply(exchange, 200, "{\"Score\":" + score + ",\"IsMatch\":" + (score >= MATCH_THRESHOLD)
                    + ",\"TransactionId\":\"" + UUID.randomUUID() + "\"}");
        });
        server.start();
        return server;
    }

    /** The string value of "name" in the JSON text, or null; org.json writes '/' as "\/". */
    static String field(String json, String name) {
        String key = "\"" + name + "\":\"";
        int start = json.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = json.indexOf('"', start);
        return end < 0 ? null : json.substring(start, end).replace("\\/", "/");
    }

    /** The image's grey levels scaled to GRID x GRID, or null when it is not a Base64 image. */
    static int[] grid(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
            if (image == null) {
                return null;
            }
            BufferedImage grey = new BufferedImage(GRID, GRID, BufferedImage.TYPE_BYTE_GRAY);
            grey.createGraphics().drawImage(image, 0, 0, GRID, GRID, null);
            return grey.getRaster().getPixels(0, 0, GRID, GRID, (int[]) null);
        } catch (Exception e) {
            return null;
        }
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
