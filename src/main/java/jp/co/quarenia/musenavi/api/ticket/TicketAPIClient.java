/*
 * Posts JSON requests to the ticket service and hands the results back as jdeferred promises. Each
 * public async method wraps a private blocking call in a DeferredAsyncTask, which a new
 * AndroidDeferredManager runs. Every blocking call goes through doPost, which builds the URL from
 * the base URL stored in preferences plus an API name. It serializes the body with the shared Gson
 * and turns either a failed HTTP status or a body status other than SUCCESS into an IOException.
 * The single shared instance holds the HTTP client and Gson, and doPost reads the base URL through
 * the Context that init stores, so init is expected before the first request.
 */
package jp.co.quarenia.musenavi.api.ticket;

import android.content.Context;

import com.annimon.stream.function.ThrowableSupplier;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

import jp.co.quarenia.musenavi.api.LocalDateTimeTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalDateTypeAdapter;
import jp.co.quarenia.musenavi.api.LocalTimeTypeAdapter;
import jp.co.quarenia.musenavi.api.LoggingInterceptor;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListRequest;
import jp.co.quarenia.musenavi.api.ticket.model.GetTicketListResponse;
import jp.co.quarenia.musenavi.api.ticket.model.ResponseStatus;
import jp.co.quarenia.musenavi.api.ticket.model.SetLanguageRequest;
import jp.co.quarenia.musenavi.api.ticket.model.TicketAPIResponse;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.android.DeferredAsyncTask;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * 入場券 (SaaS) APIとの通信部分。接続先はアプリ設定の saas_api_url (PreferenceUtil)。
 */
public class TicketAPIClient {
    /**
     * RequestBody.create encodes the JSON string in the charset named here, UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created eagerly when the class loads, so context stays null until init is called.
     */
    private static TicketAPIClient instance = new TicketAPIClient();
    public static TicketAPIClient get() {
        return instance;
    }

    private Context context;

    /**
     * Shared by every call so that connections are reused, and every request and response passes
     * through LoggingInterceptor.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor())
            .build();

    /**
     * Both directions map camelCase fields to snake_case JSON keys, so a field exhibitCode is read
     * and written as exhibit_code, and the Joda date and time types go through their adapters.
     */
    private Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeTypeAdapter())
            .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
            .registerTypeAdapter(LocalTime.class, new LocalTimeTypeAdapter())
            .create();

    /**
     * The URL is read at each call, since SplashActivity stores it after the application starts.
     */
    public void init(Context context) {
        // Keeps the application context rather than the caller's, because this singleton outlives
        // any single screen.
        this.context = context.getApplicationContext();
    }

    private GetTicketListResponse getTicketList(GetTicketListRequest body) throws IOException {
        return doPost("ticket/list", body, GetTicketListResponse.class);
    }

    /**
     * Runs getTicketList off the main thread; an IOException from doPost reaches the caller as the
     * promise's failure.
     */
    public Promise<GetTicketListResponse, Throwable, Void> getTicketListAsync(GetTicketListRequest body) {
        return new AndroidDeferredManager().when(wrapTask(() -> getTicketList(body)));
    }

    /**
     * This endpoint needs only the status and message that every response carries, so it parses
     * into the base response type.
     */
    private TicketAPIResponse setLanguage(SetLanguageRequest body) throws IOException {
        return doPost("user/language", body, TicketAPIResponse.class);
    }

    public Promise<TicketAPIResponse, Throwable, Void> setLanguageAsync(SetLanguageRequest body) {
        return new AndroidDeferredManager().when(wrapTask(() -> setLanguage(body)));
    }

    /**
     * RESP is bounded by TicketAPIResponse so the status and message of any response type can be
     * checked here.
     */
    private <RESP extends TicketAPIResponse> RESP doPost(String apiName, Object body, Class<RESP> classOfRESP) throws IOException {
        Request request = new Request.Builder()
                .url(PreferenceUtil.getSaasApiUrl(context) + apiName)
                .post(RequestBody.create(JSON, gson.toJson(body)))
                .build();
        // try-with-resources closes the response on both the return path and each throw, releasing
        // its connection.
        try (Response response = client.newCall(request).execute()) {

            // The HTTP status is checked before any parsing, so a 500 fails with "status: 500" and
            // its body is never read.
            if (!response.isSuccessful()) {
                throw new IOException("ticket api error!! status: " + response.code());
            }

            // The body is parsed from a stream; a 200 reply whose status is not SUCCESS still
            // fails below, with the API name and the server's message in the exception text.
            RESP responseBody = gson.fromJson(response.body().charStream(), classOfRESP);
            if (responseBody.getStatus() != ResponseStatus.SUCCESS) {
                throw new IOException("ticket api " + apiName + ": " + responseBody.getStatus() + " " + responseBody.getMessage());
            }
            return responseBody;
        }
    }

    /**
     * Adapts a throwing supplier to the task's background method, so checked exceptions propagate
     * to the deferred machinery instead of having to be caught here.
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
