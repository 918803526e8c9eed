package standin.ticket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ticket (SaaS) API server that TicketAPIClient calls at saas_api_url. It keeps
 * per user token the user's language and tickets per facility code (stubs/data/tickets.json).
 * POST ticket/list {saas_tenant_id, token} answers contents.ticketlist, with texts given per
 * language in the user's language; POST user/language {saas_tenant_id, token, language_id} stores
 * the language. Answers are {status: SUCCESS|ERROR, message, contents}. GET ticket/page/<id>, a
 * ticket's url, shows the ticket. "{base}" in the data stands for {@link #url()}.
 */
public class TicketServer {
    private final HttpServer server;
    private final Map<String, Object> data;

    public TicketServer() throws IOException {
        this(Paths.get(System.getProperty("standin.data", "stubs/data"), "tickets.json"));
    }

    public TicketServer(Path file) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        data = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create().fromJson(Files.readString(file).replace("{base}", url()),
                new TypeToken<Map<String, Object>>() {}.getType());
        server.createContext("/ticket/list", exchange -> answer(exchange, this::ticketList));
        server.createContext("/user/language", exchange -> answer(exchange, this::setLanguage));
        server.createContext("/ticket/page/", this::page);
        server.start();
    }

    /** saas_api_url for the app (ends with "/"). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String tenantId() {
        return (String) data.get("tenant_id");
    }

    /** The language the server holds for a user, or null for an unknown user. */
    public synchronized String language(String token) {
        Map<String, Object> user = users().get(token);
        return user == null ? null : (String) user.get("language");
    }

    public void stop() {
        server.stop(0);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> users() {
        return (Map<String, Map<String, Object>>) data.get("users");
    }

    @SuppressWarnings("unchecked")
    private Object ticketList(Map<String, Object> req) {
        Map<String, Object> user = users().get(req.get("token"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (user != null) {
            String language = (String) user.get("language");
            Map<String, Map<String, Object>> facilities = (Map<String, Map<String, Object>>) data.get("facilities");
            for (Map.Entry<String, Object> e : ((Map<String, Object>) user.get("tickets")).entrySet()) {
                for (Map<String, Object> ticket : (List<Map<String, Object>>) e.getValue()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    ticket.forEach((k, v) -> item.put(k, localize(v, language)));
                    item.put("facility_code", e.getKey());
                    item.put("facility_name", localize(facilities.get(e.getKey()), language));
                    list.add(item);
                }
            }
        }
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("ticketlist", list);
        return contents;
    }

    private Object setLanguage(Map<String, Object> req) {
        Map<String, Object> user = users().computeIfAbsent((String) req.get("token"), t -> {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("tickets", new LinkedHashMap<>());
            return u;
        });
        user.put("language", req.get("language_id"));
        Map<String, Object> contents = new LinkedHashMap<>();
        contents.put("language_id", user.get("language"));
        return contents;
    }

    /** The ticket's page (its url): the show's name and the ticket kinds. */
    @SuppressWarnings("unchecked")
    private synchronized void page(HttpExchange exchange) throws IOException {
        String url = url() + exchange.getRequestURI().getPath().substring(1);
        StringBuilder html = new StringBuilder();
        for (Map<String, Object> user : users().values()) {
            for (Object tickets : ((Map<String, Object>) user.get("tickets")).values()) {
                for (Map<String, Object> ticket : (List<Map<String, Object>>) tickets) {
                    if (url.equals(ticket.get("url"))) {
                        html.append("<h1>").append(localize(ticket.get("showname"), (String) user.get("language"))).append("</h1>");
                        for (Map<String, Object> kind : (List<Map<String, Object>>) ticket.get("ticket")) {
                            html.append("<p>").append(kind.get("ticketname")).append(" x ").append(kind.get("count")).append("</p>");
                        }
                    }
                }
            }
        }
        send(exchange, html.length() == 0 ? 404 : 200, "text/html; charset=utf-8", "<html><body>" + html + "</body></html>");
    }

    /** A text given per language ({"ja": .., "en": ..}) in the language, else in Japanese. */
    @SuppressWarnings("unchecked")
    private static Object localize(Object value, String language) {
        if (value instanceof Map && ((Map<String, Object>) value).containsKey("ja")) {
            Map<String, Object> texts = (Map<String, Object>) value;
            return texts.containsKey(language) ? texts.get(language) : texts.get("ja");
        }
        return value;
    }

    private interface Route {
        Object handle(Map<String, Object> request);
    }

    private synchronized void answer(HttpExchange exchange, Route route) throws IOException {
        Map<String, Object> req = new Gson().fromJson(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
        Map<String, Object> res = new LinkedHashMap<>();
        if (req == null || !tenantId().equals(req.get("saas_tenant_id"))) {
            res.put("status", "ERROR");
            res.put("message", "unknown tenant");
        } else if (req.get("token") == null) {
            res.put("status", "ERROR");
            res.put("message", "no user token");
        } else {
            res.put("status", "SUCCESS");
            res.put("message", "");
            res.put("contents", route.handle(req));
        }
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(res));
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
