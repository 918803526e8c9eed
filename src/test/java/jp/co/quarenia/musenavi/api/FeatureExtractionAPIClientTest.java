package jp.co.quarenia.musenavi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import jp.co.quarenia.musenavi.api.featureExtraction.FeatureExtractionAPIClient;
import jp.co.quarenia.musenavi.api.featureExtraction.FeatureExtractionAPIClient.FeatureExtractionAPIException;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageResponse;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.imagesearch.ImageSearchServer;

/** Job 27: a JPEG posted to the image-search stand-in comes back as its entry's results. */
@RunWith(RobolectricTestRunner.class)
public class FeatureExtractionAPIClientTest {
    private ImageSearchServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImageSearchServer();
        System.setProperty("musenavi.image_search_url", server.url());
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not reach a server that has been stopped.
        System.clearProperty("musenavi.image_search_url");
        server.stop();
    }

    @Test
    public void searchImageFindsTheStoredImageAndNoneForAnother() throws Exception {
        // The stored image's bytes are sent unchanged, with 64×48 as the given size.
        byte[] stored = Files.readAllBytes(Paths.get("stubs/data/imagesearch/works_0002.jpg"));
        SearchImageResponse found = FeatureExtractionAPIClient.get()
                .searchImage(new SearchImageRequest("apk", "musenavi", "device", 64, 48, stored));
        assertEquals("0002", found.getExhibitCode());

        BufferedImage other = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = other.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 64, 48);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(other, "jpg", jpeg);
        SearchImageResponse none = FeatureExtractionAPIClient.get()
                .searchImage(new SearchImageRequest("apk", "musenavi", "device", 64, 48, jpeg.toByteArray()));
        // No match gives a count of 0 and an empty exhibit code rather than null.
        assertEquals(Integer.valueOf(0), none.getCount());
        assertEquals("", none.getExhibitCode());
    }

    @Test
    public void aCodeOtherThanZeroRaises() {
        byte[] image = {1, 2, 3};
        assertThrows(FeatureExtractionAPIException.class, () -> FeatureExtractionAPIClient.get()
                .searchImage(new SearchImageRequest("apk", "other-tenant", "device", 1, 1, image)));
    }

    @Test
    public void anHttpErrorHandsItsConnectionBackToThePool() throws Exception {
        // a search service that is busy: 503 with a short page, the connection kept open
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            // The declared length of 4 matches the four bytes of "busy", so the response is
            // complete and the connection can stay open for reuse.
            exchange.sendResponseHeaders(503, 4);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write("busy".getBytes());
            }
        });
        busy.start();
        System.setProperty("musenavi.image_search_url", "http://127.0.0.1:" + busy.getAddress().getPort() + "/");
        // Reflection reaches the client's private OkHttpClient to inspect its connection pool.
        Field client = FeatureExtractionAPIClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) client.get(FeatureExtractionAPIClient.get())).connectionPool();
        // The pool is emptied first, so the count below reflects only this call's connection.
        pool.evictAll();
        byte[] image = {1, 2, 3};
        assertThrows(FeatureExtractionAPIException.class, () -> FeatureExtractionAPIClient.get()
                .searchImage(new SearchImageRequest("apk", "musenavi", "device", 1, 1, image)));
        // One idle connection means the client closed the 503 response and the connection went
        // back to the pool; a response left open would leave the count at 0.
        assertEquals(1, pool.idleConnectionCount());
        // Stops at once; tearDown still clears the property.
        busy.stop(0);
    }
}
