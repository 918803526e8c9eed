package standin.imagesearch;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the image-search server (FeatureExtractionAPIClient, POST search_image). It holds
 * images with their result entries (stubs/data/imagesearch/index.json), compares the posted JPEG
 * with each one by its colours on an 8x8 grid and answers with the closest entry's results, or
 * none when no image is close. A tenant it does not hold gets code "1", a part that is no image
 * code "2".
 */
public class ImageSearchServer {
    private static final int GRID = 8;
    /** Mean difference per colour channel (0-255) below which two images are the same picture. */
    private static final double MATCH_LIMIT = 24;

    private final HttpServer server;
    private final List<String> tenantIds;
    private final List<Map<String, Object>> entries = new ArrayList<>();
    private final List<int[]> signatures = new ArrayList<>();

    public ImageSearchServer() throws IOException {
        this(Paths.get(System.getProperty("standin.data", "stubs/data"), "imagesearch"));
    }

    @SuppressWarnings("unchecked")
    public ImageSearchServer(Path dir) throws IOException {
        Map<String, Object> index = new Gson().fromJson(Files.readString(dir.resolve("index.json")),
                new TypeToken<Map<String, Object>>() {}.getType());
        tenantIds = (List<String>) index.get("tenant_ids");
        for (Map<String, Object> entry : (List<Map<String, Object>>) index.get("entries")) {
            signatures.add(signature(Files.readAllBytes(dir.resolve((String) entry.get("image")))));
            Map<String, Object> result = new LinkedHashMap<>(entry);
            result.remove("image");
            entries.add(result);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search_image", this::searchImage);
        server.start();
    }

    /** Base URL to give FeatureExtractionAPIClient (ends with "/"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void searchImage(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"),
                exchange.getRequestBody().readAllBytes());
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("request_id", text(form.get("request_id")));
        List<Map<String, Object>> results = new ArrayList<>();
        int[] posted = form.get("image_data") == null ? null : signature(form.get("image_data"));
        if (!tenantIds.contains(text(form.get("tenant_id")))) {
            res.put("code", "1");
            res.put("message", "unknown tenant");
        } else if (posted == null) {
            res.put("code", "2");
            res.put("message", "image_data is no image");
        } else {
            res.put("code", "0");
            res.put("message", "");
            double best = MATCH_LIMIT;
            Map<String, Object> match = null;
            for (int i = 0; i < entries.size(); i++) {
                double d = distance(posted, signatures.get(i));
                if (d < best) {
                    best = d;
                    match = entries.get(i);
                }
            }
            if (match != null) {
                results.add(match);
            }
        }
        res.put("count", results.size());
        res.put("results", results);
        byte[] out = new Gson().toJson(res).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String text(byte[] value) {
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** Average R, G, B of each cell of an 8x8 grid over the image; null when it can't be decoded. */
    private static int[] signature(byte[] jpeg) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        if (image == null) {
            return null;
        }
        int[] sums = new int[GRID * GRID * 3];
        int[] counts = new int[GRID * GRID];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int cell = (y * GRID / image.getHeight()) * GRID + x * GRID / image.getWidth();
                int rgb = image.getRGB(x, y);
                sums[cell * 3] += (rgb >> 16) & 0xff;
                sums[cell * 3 + 1] += (rgb >> 8) & 0xff;
                sums[cell * 3 + 2] += rgb & 0xff;
                counts[cell]++;
            }
        }
        for (int i = 0; i < sums.length; i++) {
            sums[i] /= Math.max(1, counts[i / 3]);
        }
        return sums;
    }

    private static double distance(int[] a, int[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs(a[i] - b[i]);
        }
        return sum / a.length;
    }

    /** multipart/form-data: part name to its bytes. */
    private static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        // the first delimiter has no leading CRLF: search from a virtual CRLF before the body
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(data, delimiter, headersStart);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] value = new byte[next - headersEnd - 4];
                System.arraycopy(data, headersEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
