/*
 * Downloads a sound file over HTTP and returns its whole body as one in-memory byte array.
 */
package jp.co.quarenia.musenavi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class SoundUtil {

    private SoundUtil() {
    }

    /**
     * サウンドファイルを取得する.
     *
     * @param url サウンドファイルのURL
     * @return リクエストバイナリ
     * @throws IOException
     * @throws URISyntaxException
     */
    public static byte[] getServerSound(final String url) throws IOException, URISyntaxException {
        InputStream in;

        // Spaces are escaped as %20 before parsing, since URI rejects raw spaces; other illegal
        // characters still throw URISyntaxException.
        URI uri = new URI(url.replaceAll(" ", "%20"));
        HttpURLConnection con = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();

        try {
            // Waits up to 10 seconds to connect and 30 seconds per read; the finally block
            // disconnects even when reading fails.
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            in = con.getInputStream();
            byte[] bytes = SoundUtil.inputStreamToByteArray(in);
            in.close();
            return bytes;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    public static byte[] inputStreamToByteArray(final InputStream in) {

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024 * 100];
        int bytesRead;

        try {
            while ((bytesRead = in.read(buffer)) >= 0) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // A read failure yields null instead of an exception, so getServerSound can return
            // null.
            return null;
        }

        return os.toByteArray();
    }
}
