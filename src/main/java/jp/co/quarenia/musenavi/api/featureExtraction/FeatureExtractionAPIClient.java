/*
 * Posts image-search requests to a remote HTTP service and turns the JSON replies into response
 * objects, and separately runs a native on-device feature extractor over a bitmap. One eagerly
 * created shared instance holds a single OkHttp client with a logging interceptor and a single
 * Gson, so every caller reuses them. searchImage calls doPost synchronously, and searchImageAsync
 * runs that same call as a background task whose result arrives through a jdeferred promise.
 * doPost throws FeatureExtractionAPIException for a non-2xx HTTP status or a reply code other than
 * "0", and parse failures propagate unchanged.
 */
package jp.co.quarenia.musenavi.api.featureExtraction;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.annimon.stream.Optional;
import com.annimon.stream.function.ThrowableSupplier;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;

import jp.co.zenlabex.photosearch.FeatureExtraction;
import jp.co.quarenia.musenavi.api.LoggingInterceptor;
import jp.co.quarenia.musenavi.api.featureExtraction.model.FeatureExtractionAPIBaseRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.FeatureExtractionAPIResponse;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageRequest;
import jp.co.quarenia.musenavi.api.featureExtraction.model.SearchImageResponse;
import jp.co.quarenia.musenavi.util.ImageUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.android.DeferredAsyncTask;

/**
 * 特徴抽出APIとの通信部分。
 */
public class FeatureExtractionAPIClient {
    private static final String TAG = "FeatureExtractionAPI";
    /**
     * get() always returns this one object, so the HTTP client and Gson below are shared by every
     * caller.
     */
    private static FeatureExtractionAPIClient instance = new FeatureExtractionAPIClient();
    public static FeatureExtractionAPIClient get() {
        return instance;
    }

    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor())
            .build();

    /**
     * Response fields are already in snake_case, so with this policy they match JSON keys such as
     * request_id unchanged.
     */
    private Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * Created lazily inside getFeatureExtraction and set back to null before it returns, so
     * between calls it is null.
     */
    private FeatureExtraction mFeatureExtraction = null;

    /**
     * 画像からべくれとる抽出
     */
    public byte[] getFeatureExtraction(Context context, Bitmap bitmap) {
        // 特徴抽出
        if (mFeatureExtraction == null) {
            // The extractor reads its settings from an ini file in the app's files directory and
            // is sized to the current bitmap, which is why it is rebuilt for each image.
            mFeatureExtraction = FeatureExtraction.getInstance(context.getFilesDir() + File.separator + "feature_extraction.ini", 0,
                    bitmap.getWidth(), bitmap.getHeight());
        }

        // The extractor is given the bitmap re-encoded as JPEG bytes, not its raw pixels.
        byte[] queryFeature = mFeatureExtraction.extractFeature(ImageUtil.bitmapToByteArray(bitmap, Bitmap.CompressFormat.JPEG));

        // 特徴抽出終了
        mFeatureExtraction.releaseFeature();
        mFeatureExtraction.finalizeJni();
        mFeatureExtraction = null;

        return queryFeature;
    }

    public SearchImageResponse searchImage(SearchImageRequest body) throws IOException {

        // This blocks on network I/O, so Android requires it to run off the main thread;
        // searchImageAsync is the background variant.
        return doPost(body, SearchImageResponse.class);
    }

    public Promise<SearchImageResponse, Throwable, Void> searchImageAsync(SearchImageRequest body) {

        // Any exception thrown by searchImage, including FeatureExtractionAPIException, rejects
        // the returned promise instead of reaching the caller directly.
        return new AndroidDeferredManager().when(wrapTask(() -> searchImage(body)));
    }


    private <REQ, RESP extends FeatureExtractionAPIResponse> RESP doPost(REQ body, Class<RESP> classOfRESP) throws IOException {
        // 接続先はシステムプロパティ musenavi.image_search_url で変更できる
        String url = System.getProperty("musenavi.image_search_url", "https://orss.nexs-service.jp/");
        RequestBody flatBody = null;
        // Both the multipart body and the path suffix come from the request object.
        if (body instanceof FeatureExtractionAPIBaseRequest) {

            FeatureExtractionAPIBaseRequest baseBody = (FeatureExtractionAPIBaseRequest) body;
            flatBody = baseBody.getBody();
            url += baseBody.apiName;
        }


        Request request = new Request.Builder()
                .url(url)
                .post(flatBody)
                .build();
        Response response;
        response = client.newCall(request).execute();

        // For a non-2xx status the body is never parsed, so the exception carries an empty
        // Optional.
        if (!response.isSuccessful()) {
            Log.e(TAG, "feature extraction api error!! status: " + response.code());
            response.close();
            throw new FeatureExtractionAPIException(response, Optional.empty());
        }

        RESP responseBody;

        try {
            // The finally block closes the response whether parsing succeeds or throws; a parse
            // error is logged and rethrown as is.
            responseBody = gson.fromJson(response.body().charStream(), classOfRESP);
        } catch (Exception e) {
            Log.e(TAG, "JSON⇒Object変換エラー", e);

            throw e;
        } finally {
            response.close();
        }

        // An HTTP success can still carry a service-level error: only code "0" passes, and a null
        // code fails too.
        if (!"0".equals(responseBody.getCode())) {
            Log.e(TAG, "status: " + responseBody.getCode());
            Log.e(TAG, "message: " + responseBody.getMessage());
            throw new FeatureExtractionAPIException(response, Optional.of(responseBody));
        }

        Log.i(TAG, "status: " + responseBody.getCode());
        Log.i(TAG, "message: " + responseBody.getMessage());

        return responseBody;

    }


    /**
     * Unchecked, so callers of doPost need not declare it. It keeps the HTTP response and, when
     * parsing got that far, the parsed body.
     */
    public static class FeatureExtractionAPIException extends RuntimeException {
        private Response response;
        private Optional<FeatureExtractionAPIResponse> responseBody;

        public FeatureExtractionAPIException(Response response, Optional<FeatureExtractionAPIResponse> responseBody) {
            this.response = response;
            this.responseBody = responseBody;
        }

        public Response getResponse() {
            return response;
        }

        public Optional<FeatureExtractionAPIResponse> getResponseBody() {
            return responseBody;
        }
    }


    /**
     * Adapts a throwing supplier to a DeferredAsyncTask that runs in the background; whatever the
     * supplier throws goes to jdeferred as the task's failure.
     */
    private <T> DeferredAsyncTask<Void, Void, T> wrapTask(ThrowableSupplier<T, Exception> supplier) {
        return new DeferredAsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackgroundSafe(Void... voids) throws Exception {
                return supplier.get();
            }
        };
    }

}
