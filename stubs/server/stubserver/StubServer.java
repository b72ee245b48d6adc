// Stand-in for the app's server (the market's mtop gateway), which can't be reached from here.
// Tests and the start example run it in-process on 127.0.0.1 at the port of BASE_URL in
// src/main/assets/config.properties. It keeps all state in memory (see State); each module adds its
// mtop names as a class of handlers registered in HANDLERS below. Wire format: see README.md.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;

public class StubServer {
    public static final String OK = "200";
    public static final String NEED_LOGIN = "need_login";
    public static final String UNKNOWN_API = "api_not_found";
    public static final String BAD_PARAM = "param_error";

    /** An mtop name's handler: returns the envelope's data, or throws Failure for an error envelope. */
    public interface Handler { Object handle(Request r); }

    /** Thrown by a handler: the envelope carries this code and message. */
    public static class Failure extends RuntimeException {
        public final String code;
        public Failure(String code, String message) { super(message); this.code = code; }
    }

    /** One gateway call, as the app's ParamsManager composes it. */
    public static class Request {
        public final String api, version, token;
        public final JsonObject data;
        public final State state;
        Request(String api, String version, String token, JsonObject data, State state) {
            this.api = api; this.version = version; this.token = token; this.data = data; this.state = state;
        }
        public String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        public String need(String key) {
            String v = str(key);
            if (v == null || v.isEmpty()) throw new Failure(BAD_PARAM, "缺少参数" + key);
            return v;
        }
        public int num(String key, int def) {
            String v = str(key);
            try { return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
        }
        /** The logged-in user of this call's token; a missing or ended session fails with NEED_LOGIN. */
        public State.User user() {
            State.User u = token == null ? null : state.sessions.get(token);
            if (u == null) throw new Failure(NEED_LOGIN, "请先登录");
            return u;
        }
        public State.User userOrNull() { return token == null ? null : state.sessions.get(token); }
    }

    private static final Gson GSON = new Gson();
    private static StubServer running;

    public final State state = new State();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer http;

    private StubServer(int port) throws IOException {
        Handlers.registerAll(handlers);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/gateway", this::gateway);
        UploadApi.install(http, state);
        http.createContext("/h5/img/", this::picture);
        http.start();
    }

    /** Starts the stand-in on the settings' port once per process, with fresh state each call. */
    public static synchronized StubServer start() {
        try {
            if (running == null) running = new StubServer(port());
            running.state.reset();
            return running;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int port() throws IOException {
        Properties p = new Properties();
        try (InputStream in = StubServer.class.getResourceAsStream("/assets/config.properties")) {
            if (in != null) p.load(in);
            else try (InputStream f = new java.io.FileInputStream("src/main/assets/config.properties")) { p.load(f); }
        }
        return java.net.URI.create(p.getProperty("BASE_URL")).getPort();
    }

    private void gateway(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            String api = form.get("api");
            Handler h = api == null ? null : handlers.get(api);
            if (h == null) throw new Failure(UNKNOWN_API, "未知接口" + api);
            String data = form.get("data");
            JsonObject json = data == null || data.isEmpty() ? new JsonObject() : JsonParser.parseString(data).getAsJsonObject();
            Object result;
            synchronized (state) {
                result = h.handle(new Request(api, form.getOrDefault("v", "1.0"), form.get("token"), json, state));
            }
            envelope.put("code", OK);
            envelope.put("message", "success");
            envelope.put("data", result);
        } catch (Failure f) {
            envelope.put("code", f.code);
            envelope.put("message", f.getMessage());
        } catch (RuntimeException e) {
            envelope.put("code", "system_error");
            envelope.put("message", String.valueOf(e));
        }
        byte[] out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** The pictures the stand-in names ({BASE_URL}h5/img/<name>.png): one solid disc, its colour taken from the name. */
    private void picture(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/h5/img/".length());
        if (!name.endsWith(".png")) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.7f, 0.85f));
        g.fillOval(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream os = ex.getResponseBody()) { png.writeTo(os); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
