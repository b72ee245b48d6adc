// Part of the server stand-in (see StubServer): the file upload the app's OSSHelper calls.
// POST /upload (multipart: "type" and "file") keeps the bytes in State.files and answers the usual
// envelope with {url, width, height}; GET /files/<name> serves them back.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class UploadApi {
    private static final Gson GSON = new Gson();

    static void install(HttpServer http, State state) {
        http.createContext("/upload", ex -> upload(ex, state));
        http.createContext("/files/", ex -> serve(ex, state));
    }

    private static void upload(HttpExchange ex, State state) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Map<String, String> names = new HashMap<>();
            Map<String, byte[]> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"),
                    StubServer.readAll(ex.getRequestBody()), names);
            byte[] type = parts.get("type"), file = parts.get("file");
            if (type == null || type.length == 0) throw new StubServer.Failure(StubServer.BAD_PARAM, "缺少参数type");
            if (file == null || file.length == 0) throw new StubServer.Failure(StubServer.BAD_PARAM, "缺少参数file");
            String original = names.getOrDefault("file", ""), ext = "";
            int dot = original.lastIndexOf('.');
            if (dot >= 0 && original.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) ext = original.substring(dot).toLowerCase();
            String name = new String(type, StandardCharsets.UTF_8).toLowerCase().replaceAll("[^a-z0-9_]", "")
                    + "_" + UUID.randomUUID().toString().replace("-", "") + ext;
            synchronized (state) {
                state.files.put(name, file);
            }
            int[] size = imageSize(file);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/files/" + name);
            data.put("width", size[0]);
            data.put("height", size[1]);
            envelope.put("code", StubServer.OK);
            envelope.put("message", "success");
            envelope.put("data", data);
        } catch (StubServer.Failure f) {
            envelope.put("code", f.code);
            envelope.put("message", f.getMessage());
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void serve(HttpExchange ex, State state) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] file;
        synchronized (state) {
            file = state.files.get(name);
        }
        if (file == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type != null ? type : "application/octet-stream", file);
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Parts by field name; file names of file parts go into fileNames. */
    static Map<String, byte[]> parseMultipart(String contentType, byte[] body, Map<String, String> fileNames) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new StubServer.Failure(StubServer.BAD_PARAM, "不是multipart请求");
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the text can be cut and turned back into bytes
        String text = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(text.substring(start, headersEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String field = param(headers, "name"), fileName = param(headers, "filename");
            if (field != null) {
                parts.put(field, text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
                if (fileName != null) fileNames.put(field, fileName);
            }
            pos = next + 2;
        }
        return parts;
    }

    private static String param(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Width and height from a PNG or JPEG header, else {0, 0}. */
    static int[] imageSize(byte[] d) {
        if (d.length >= 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return new int[]{int32(d, 16), int32(d, 20)};
        }
        if (d.length >= 4 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            int i = 2;
            while (i + 9 < d.length) {
                if ((d[i] & 0xff) != 0xFF) { i++; continue; }
                int marker = d[i + 1] & 0xff;
                if (marker == 0xFF) { i++; continue; }
                if (marker == 0xD8 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) { i += 2; continue; }
                int length = ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    int height = ((d[i + 5] & 0xff) << 8) | (d[i + 6] & 0xff);
                    int width = ((d[i + 7] & 0xff) << 8) | (d[i + 8] & 0xff);
                    return new int[]{width, height};
                }
                if (marker == 0xDA || marker == 0xD9) break;
                i += 2 + length;
            }
        }
        return new int[]{0, 0};
    }

    private static int int32(byte[] d, int o) {
        return ((d[o] & 0xff) << 24) | ((d[o + 1] & 0xff) << 16) | ((d[o + 2] & 0xff) << 8) | (d[o + 3] & 0xff);
    }
}
