/* Stand-in for the app's API server (GaldeLinApplication.SERVERURL + the UrlSuffix paths): HTTP on
 * 127.0.0.1, real logic over the small data file backend-data.json beside this class, kept in memory
 * while it runs. Its SMS gateway stand-in prints each code it "sends". Tests and the start class use it. */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Backend {
    /** One request: its query or form fields, its JSON body, the session's user and the answer. */
    public static class Call {
        public final HttpExchange exchange;
        public final Map<String, String> query = new HashMap<>();
        public byte[] body;
        public JsonObject json = new JsonObject();
        public String user;
        public String contentType = "application/json;charset=utf-8";
        public String setCookie;
        public int status = 200;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        public String param(String name) {
            if (json.has(name) && !json.get(name).isJsonNull()) return json.get(name).getAsString();
            return query.get(name);
        }
    }

    public interface Route {
        Object handle(Backend backend, Call call) throws Exception;
    }

    public static final Gson GSON = new Gson();
    public final JsonObject data;
    public final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;

    public Backend() throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/host/backend/backend-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Routes.addAll(this);
    }

    public void route(String path, Route route) {
        routes.put("/" + path, route);
    }

    /** Starts on a free port and answers the app's base URL, http://127.0.0.1:PORT/. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS gateway stand-in: prints the message instead of sending it. */
    public void sendSms(String mobile, String text) {
        System.out.println("[SMS gateway stand-in] to " + mobile + ": " + text);
    }

    public JsonObject user(String username) {
        return username == null ? null : data.getAsJsonObject("users").getAsJsonObject(username);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        byte[] answer;
        try {
            call.body = readAll(exchange.getRequestBody());
            parseForm(call.query, exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/json") && call.body.length > 0) {
                call.json = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(call.query, new String(call.body, StandardCharsets.UTF_8));
            }
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String cookie : cookies.split(";\\s*")) {
                    if (cookie.startsWith("SESSION=")) call.user = sessions.get(cookie.substring(8));
                }
            }
            Route route = routes.get(exchange.getRequestURI().getPath());
            Object result;
            if (route == null) {
                call.status = 404;
                result = message("not.found", "no such path");
            } else {
                synchronized (this) {
                    result = route.handle(this, call);
                }
            }
            answer = result instanceof byte[] ? (byte[]) result
                    : (result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            call.status = 500;
            answer = GSON.toJson(message("server.error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", call.contentType);
        if (call.setCookie != null) exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
        exchange.sendResponseHeaders(call.status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Opens a session for the user: the answer carries its cookie. */
    public String login(Call call, String username) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, username);
        call.setCookie = "SESSION=" + id + "; Path=/; HttpOnly";
        return id;
    }

    public static Map<String, Object> message(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static void parseForm(Map<String, String> into, String form) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
