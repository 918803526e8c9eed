/*
 * Loads images over HTTP into a process-wide cache keyed by URL, and converts between Bitmap, byte
 * arrays and file-extension formats. setServerImage is the UI entry point. It shows the progress
 * bar on the caller's looper, fetches through getServerImage on a new thread, and posts the result
 * or a fallback image back to that looper. getServerImage returns a cached bitmap before opening
 * any connection. The remaining methods are independent conversion helpers.
 */
package jp.co.quarenia.musenavi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * サーバーに保存されている画像を扱うUtility
 * 及び、画像関連の共通処理をまとめたクラス
 */
public class ImageUtil {

    /**
     * コンストラクタ。
     */
    private ImageUtil() {
    }

    /**
     * キャッシュ。
     */
    private static Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * サーバーの画像を別スレッドで取得し、ImageViewに設定する。
     * 
     * @param url 画像URL
     * @param imageView 設定先のImageView
     * @param progressBar URLによる画像設定に利用するProgressBar
     * @param dummyImageResourceId ダミー画像
     */
    public static void setServerImage(
        final String url,
        final ImageView imageView,
        final ProgressBar progressBar,
        final int dummyImageResourceId) {

        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one. Every later view update is posted back through it.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Each call starts a fresh thread for the network fetch, which keeps the blocking
                // I/O off the looper thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap serverBitmap;
                        try {
                            serverBitmap = getServerImage(url);
                        } catch (Exception e) {
                            // On any failure only the progress bar is hidden. The ImageView keeps
                            // whatever it showed before, and the dummy image is not applied.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar != null) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                          return;
                        }
                        if (serverBitmap != null){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(serverBitmap);
                                }
                            });
                        } else {
                            // A value of -1 means there is no fallback image, so a null bitmap
                            // then leaves the view unchanged.
                            if (dummyImageResourceId != -1) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageResource(dummyImageResourceId);
                                    }
                                });
                            }
                        }
                        // This is posted after the image update, so the looper applies the image
                        // before it hides the progress bar.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    
    }

    /**
     * サーバーに保存されている画像を取得.
     * 
     * @param url url
     * @return 取得したImage
     * @throws IOException IO例外
     * @throws URISyntaxException 不正URIチェック
     */
    public static Bitmap getServerImage(final String url) throws IOException, URISyntaxException {
        // A URL whose download decoded to null is cached as null too. containsKey is then true, so
        // later calls return null without fetching again.
        if (cache.containsKey(url)) {
            return cache.get(url);
        }
        HttpURLConnection conn = null;
        Bitmap bmp;
        try {
            // Spaces are encoded first because the URI constructor rejects them, and toASCIIString
            // then percent-encodes any non-ASCII characters. The cache key stays the original url
            // string.
            URL uri = new URL(new URI(url.replaceAll(" ", "%20")).toASCIIString());
            conn = (HttpURLConnection) uri.openConnection();
            // The connect timeout is 10 seconds and the read timeout 30 seconds. When one expires,
            // the resulting exception passes through the finally block to the caller.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            cache.put(url, bmp);
            is.close();
        } finally {
            // The connection is disconnected on both success and failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bmp;
    }

    /**
     * ImageをByte配列に変換する（JPEG/PNGのみ可）。
     *
     * @param bmp Bitmap
     * @param compressFormat 圧縮形式
     * @return byte 変換結果byte配列
     */
    public static byte[] bitmapToByteArray(Bitmap bmp, Bitmap.CompressFormat compressFormat) {

        byte[] data = null;

        // Returns null when either argument is null. Quality 100 is the maximum, and PNG output is
        // lossless whatever the quality.
        if (bmp != null && compressFormat != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(compressFormat, 100, baos);
            data = baos.toByteArray();
        }

        return data;
    }

    /**
     * 拡張子から圧縮形式を取得する（jpg, jpeg, png対応）。
     *
     * @param src 対象拡張子
     * @return Bitmap.CompressFormat コンプレッサー形式、対応できないばあいnull
     */
    public static Bitmap.CompressFormat getCompressFormat(String src) {

        if (src != null) {
            // Matching is case-sensitive against the listed forms only. "a.jpg" and "a.JPG" give
            // JPEG, while "a.Jpg" or "a.gif" give null.
            if (src.endsWith(".jpg")
                    || src.endsWith(".JPG")
                    || src.endsWith(".jpeg")
                    || src.endsWith(".JPEG")) {
                return Bitmap.CompressFormat.JPEG;
            } else if (src.endsWith(".png") || src.endsWith(".PNG")) {
                return Bitmap.CompressFormat.PNG;
            }
        }
        return null;
    }

    /**
     * byte配列からBitmapを作成する（JPEG/PNGのみ可）。
     *
     * @param data byte配列
     * @return Bitmap 生成画像Bitmapオブジェクト
     */
    public static Bitmap byteArraytoBitmap(byte[] data) {

        // BitmapFactory also returns null when the bytes are not a decodable image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

}
