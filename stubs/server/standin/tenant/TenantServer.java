package standin.tenant;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.quarenia.musenavi.BuildConfig;

/**
 * Stand-in for the BaaS@rakuza tenant server that the SDK (jp.co.quarenia.android.baasatrakuza)
 * talks to: the API under /t/api_control/ (multipart POSTs, JSON answers), the member pages under
 * /t/members/ and the static files named in *_url attributes under /t/files/. It also hosts the
 * tenant sign-in stand-in ({@link TenantSignIn}) under /auth/. Data comes from
 * stubs/data/tenant.json, where "{base}" stands for {@link #baseUrl()}; users, tokens, locales,
 * read marks, push tokens and contacts are kept in memory while it runs.
 * <p>
 * {@code TenantServer server = TenantServer.start();} binds 127.0.0.1 on an ephemeral port and
 * points BuildConfig.AuthorizationURL at the sign-in; {@code server.stop()} ends it.
 */
public final class TenantServer {

    private static final String OK = "1001";
    private static final Pattern SEARCH = Pattern.compile("contents\\[search_condition\\]\\[(\\w+):(\\w+)\\](\\[\\d+\\])?");
    private static final Pattern SORT = Pattern.compile("contents\\[sort_condition\\]\\[(\\d+)\\]\\[(\\w+)\\]");

    private final HttpServer server;
    private final Path dataDir;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final List<JsonObject> contacts = new ArrayList<>();
    private int userNo;

    private TenantServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String json = new String(Files.readAllBytes(dataDir.resolve("tenant.json")), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("{base}", baseUrl())).getAsJsonObject();
        server.createContext("/auth/", new TenantSignIn(this));
        server.createContext("/t/api_control/", this::api);
        server.createContext("/t/members/", this::members);
        server.createContext("/t/files/", this::file);
    }

    /** Starts the server on the data in stubs/data and points BuildConfig.AuthorizationURL at its sign-in. */
    public static TenantServer start() throws IOException {
        TenantServer tenant = new TenantServer(Paths.get(System.getProperty("standin.data", "stubs/data")));
        tenant.server.start();
        BuildConfig.AuthorizationURL = tenant.authorizationUrl();
        return tenant;
    }

    public void stop() {
        server.stop(0);
    }

    /** The tenant's base URL as the sign-in hands it out, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/t/";
    }

    /** The value for BuildConfig.AuthorizationURL. */
    public String authorizationUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth/";
    }

    /** The live application settings (app_end_flg, app_end_dte, version_android, saas_api_url...): a test may change them. */
    public synchronized JsonObject appSettings() {
        return data.getAsJsonObject("application_setting");
    }

    /** The contacts (usage log) stored so far. */
    public synchronized List<JsonObject> contacts() {
        return new ArrayList<>(contacts);
    }

    /** The push numbers that users have reported opened (push/open/). */
    public synchronized List<String> openedPushes() {
        List<String> opened = new ArrayList<>();
        users.values().forEach(user -> user.getAsJsonArray("opened_push_no").forEach(no -> opened.add(no.getAsString())));
        return opened;
    }

    JsonObject signIn() {
        return data.getAsJsonObject("sign_in");
    }

    // ---- API ----

    private synchronized void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = multipart(exchange);
        String route = exchange.getRequestURI().getPath().substring("/t/api_control/".length());
        if (route.isEmpty()) route = params.getOrDefault("action", "");
        String language = exchange.getRequestHeaders().getFirst("Accept-Language");
        String token = params.get("contents[user_access_token]");
        JsonObject user = token == null ? null : users.get(token);
        boolean needsUser = route.startsWith("user/") && !route.equals("user/regist/") || route.startsWith("push")
                || route.startsWith("contact/") || route.equals("news/read/") || token != null && route.startsWith("news/");
        if (needsUser && user == null) {
            reply(exchange, "9007", "ユーザーが存在しません。", new JsonObject());
            return;
        }
        switch (route) {
            case "get_system_info":
                JsonObject info = new JsonObject();
                info.add("tenant_id", signIn().get("tenant_id"));
                info.add("tenant_security_key", signIn().get("tenant_security_key"));
                info.add("regist_event_no", signIn().get("regist_event_no"));
                reply(exchange, OK, null, info);
                break;
            case "system_date/get/":
                reply(exchange, OK, null, new com.google.gson.JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
                break;
            case "application_setting/get/":
                reply(exchange, OK, null, list(List.of(appSettings())));
                break;
            case "user/regist/":
                user = new JsonObject();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getKey().startsWith("contents[")) user.addProperty(param.getKey().substring(9, param.getKey().length() - 1), param.getValue());
                }
                user.addProperty("user_access_token", UUID.randomUUID().toString());
                user.addProperty("user_no", String.valueOf(++userNo));
                user.add("read_news", new JsonArray());
                user.add("push_device_tokens", new JsonArray());
                user.add("opened_push_no", new JsonArray());
                users.put(user.get("user_access_token").getAsString(), user);
                reply(exchange, OK, null, list(List.of(user)));
                break;
            case "user/get/":
                reply(exchange, OK, null, list(List.of(user)));
                break;
            case "user/locale/":
                user.addProperty("locale", params.get("contents[locale]"));
                reply(exchange, OK, null, new JsonObject());
                break;
            case "push_device_token/regist/":
                user.getAsJsonArray("push_device_tokens").add(params.get("contents[device_token]"));
                reply(exchange, OK, null, new JsonObject());
                break;
            case "push/open/":
                user.getAsJsonArray("opened_push_no").add(params.get("contents[push_no]"));
                reply(exchange, OK, null, new JsonObject());
                break;
            case "contact/add/":
                JsonObject contact = new JsonObject();
                for (String key : new String[]{"user_access_token", "contact_method_class_cd", "contact_class_cd", "remarks"}) {
                    contact.addProperty(key, params.get("contents[" + key + "]"));
                }
                contacts.add(contact);
                reply(exchange, OK, null, new JsonObject());
                break;
            case "object_data/list/":
                reply(exchange, OK, null, list(select(rows(data.getAsJsonObject("objects").getAsJsonArray(params.get("contents[object_id]"))), params, language)));
                break;
            case "object_data/get/":
                params.put("contents[search_condition][equal:code][0]", params.get("contents[code]"));
                reply(exchange, OK, null, list(select(rows(data.getAsJsonObject("objects").getAsJsonArray(params.get("contents[object_id]"))), params, language)));
                break;
            case "locale/list/":
                if (!params.containsKey("contents[sort_condition][0][sort_no]")) params.put("contents[sort_condition][0][sort_no]", "0001");
                reply(exchange, OK, null, list(select(rows(data.getAsJsonArray("locales")), params, language)));
                break;
            case "news/released_list/":
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                JsonArray released = new JsonArray();
                for (JsonObject news : select(rows(data.getAsJsonArray("news")), params, language)) {
                    String end = news.has("release_end_date") ? news.get("release_end_date").getAsString() : "";
                    if (news.get("release_from_date").getAsString().compareTo(now) > 0 || !end.isEmpty() && end.compareTo(now) < 0) continue;
                    news.addProperty("readed_flg", user != null && user.getAsJsonArray("read_news").contains(news.get("news_id")) ? "1" : "0");
                    released.add(news);
                }
                reply(exchange, OK, null, released);
                break;
            case "news/read/":
                JsonElement newsId = new com.google.gson.JsonPrimitive(String.valueOf(params.get("contents[news_id]")));
                if (!user.getAsJsonArray("read_news").contains(newsId)) user.getAsJsonArray("read_news").add(newsId);
                reply(exchange, OK, null, new JsonObject());
                break;
            default:
                reply(exchange, "9020", "不正なリクエストです。", new JsonObject());
        }
    }

    private static List<JsonObject> rows(JsonArray array) {
        List<JsonObject> rows = new ArrayList<>();
        if (array != null) array.forEach(row -> rows.add(row.getAsJsonObject().deepCopy()));
        return rows;
    }

    /**
     * Filters by the search conditions ("equal", "in"; an "in" without values matches nothing),
     * sorts by the sort conditions ("0001": ascending, numerically where both values are numbers)
     * and applies the row's "i18n" overrides for the request's language.
     */
    private static List<JsonObject> select(List<JsonObject> rows, Map<String, String> params, String language) {
        Map<String, List<String>> conditions = new LinkedHashMap<>();
        Map<Integer, String> sorts = new TreeMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            Matcher search = SEARCH.matcher(param.getKey());
            if (search.matches()) {
                List<String> values = conditions.computeIfAbsent(search.group(1) + ":" + search.group(2), key -> new ArrayList<>());
                if (search.group(3) != null) values.add(param.getValue());
            }
            Matcher sort = SORT.matcher(param.getKey());
            if (sort.matches() && "0001".equals(param.getValue())) sorts.put(Integer.valueOf(sort.group(1)), sort.group(2));
        }
        List<JsonObject> result = new ArrayList<>();
        rows:
        for (JsonObject row : rows) {
            for (Map.Entry<String, List<String>> condition : conditions.entrySet()) {
                String[] typeColumn = condition.getKey().split(":");
                String value = row.has(typeColumn[1]) ? row.get(typeColumn[1]).getAsString() : null;
                if ((typeColumn[0].equals("equal") || typeColumn[0].equals("in")) && !condition.getValue().contains(value)) continue rows;
            }
            JsonObject i18n = (JsonObject) row.remove("i18n");
            if (i18n != null && language != null) {
                JsonObject local = i18n.has(language) ? i18n.getAsJsonObject(language) : i18n.getAsJsonObject(language.split("-")[0]);
                if (local != null) local.entrySet().forEach(entry -> row.add(entry.getKey(), entry.getValue()));
            }
            result.add(row);
        }
        Comparator<JsonObject> order = (a, b) -> 0;
        for (String column : sorts.values()) order = order.thenComparing((a, b) -> compare(a.get(column), b.get(column)));
        result.sort(order);
        return result;
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return Double.compare(Double.parseDouble(a.getAsString()), Double.parseDouble(b.getAsString()));
        } catch (NumberFormatException e) {
            return a.getAsString().compareTo(b.getAsString());
        }
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        JsonObject contents = new JsonObject();
        contents.add("data", array);
        return contents;
    }

    // ---- member pages ----

    /**
     * user_delete: a confirm page whose first form posts to user_delete/exec, which deletes the user and redirects to the complete page.
     * profile: a form of the user's profile fields posting to profile/exec, which stores the answers on the user and completes.
     */
    private synchronized void members(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (exchange.getRequestURI().getRawQuery() != null) form.putAll(form(exchange.getRequestURI().getRawQuery()));
        String flag = "1".equals(form.getOrDefault("custom_scheme_flg", form.get("web_view_redirect"))) ? "1" : "0";
        JsonObject user = users.get(form.get("user_access_token"));
        if (path.equals("/t/members/user_delete")) {
            html(exchange, "<h1>退会</h1><p>ユーザー情報を削除します。</p><form method=\"post\" action=\"/t/members/user_delete/exec\">"
                    + "<input type=\"hidden\" name=\"user_access_token\" value=\"" + form.get("user_access_token") + "\">"
                    + "<input type=\"hidden\" name=\"custom_scheme_flg\" value=\"" + flag + "\"><button type=\"submit\">退会する</button></form>");
        } else if (path.equals("/t/members/user_delete/exec")) {
            users.remove(form.get("user_access_token"));
            redirect(exchange, "/t/members/user_delete/complete?custom_scheme_flg=" + flag);
        } else if (path.equals("/t/members/user_delete/complete")) {
            complete(exchange, flag, "<h1>退会</h1><p>退会が完了しました。</p>");
        } else if (path.startsWith("/t/members/profile") && user == null) {
            html(exchange, "<h1>会員情報</h1><p>ユーザーが存在しません。</p>");
        } else if (path.equals("/t/members/profile")) {
            StringBuilder fields = new StringBuilder();
            for (String field : profileFields(user)) {
                fields.append("<p><label>").append(field).append(" <input type=\"text\" name=\"").append(field).append("\" value=\"")
                        .append(user.get(field).getAsString().replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"></label></p>");
            }
            html(exchange, "<h1>会員情報</h1><form method=\"post\" action=\"/t/members/profile/exec\">" + fields
                    + "<input type=\"hidden\" name=\"user_access_token\" value=\"" + form.get("user_access_token") + "\">"
                    + "<input type=\"hidden\" name=\"web_view_redirect\" value=\"" + flag + "\"><button type=\"submit\">登録する</button></form>");
        } else if (path.equals("/t/members/profile/exec")) {
            profileFields(user).stream().filter(form::containsKey).forEach(field -> user.addProperty(field, form.get(field)));
            complete(exchange, flag, "<h1>会員情報</h1><p>登録が完了しました。</p>");
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /** The user's profile fields: its text values (those of user/regist and user/locale), but for the token and user_no. */
    private static List<String> profileFields(JsonObject user) {
        return user.keySet().stream().filter(key -> user.get(key).isJsonPrimitive() && !key.equals("user_access_token") && !key.equals("user_no")).toList();
    }

    /** A member page's end: apicall://rakuza_complete for the app's web view client when flag is "1", else the completion page. */
    private static void complete(HttpExchange exchange, String flag, String body) throws IOException {
        if (flag.equals("1")) redirect(exchange, "apicall://rakuza_complete");
        else html(exchange, body);
    }

    private void file(HttpExchange exchange) throws IOException {
        Path file = dataDir.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : name.endsWith(".wav") ? "audio/wav" : "text/html; charset=UTF-8";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    // ---- HTTP helpers, shared with TenantSignIn ----

    /** Parses the SDK's multipart body (boundary "*****"): text parts only. */
    static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : body.split("--\\*\\*\\*\\*\\*")) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) continue;
            params.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2));
        }
        return params;
    }

    /** Parses a form body or query (the SDK's web views post values without URL-encoding them). */
    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    static void reply(HttpExchange exchange, String status, String message, JsonElement contents) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message != null ? message : "正常終了");
        json.add("contents", contents);
        send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange exchange, String body) throws IOException {
        send(exchange, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
