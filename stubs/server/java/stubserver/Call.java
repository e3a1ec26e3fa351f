/*
 * Part of the stand-in for the app's own servers (see StubServer): one request as an area sees
 * it, with its query and body parameters read, and the ways to answer it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The constructor reads the request once. Query parameters come first, then a form or JSON object
 * body, and putIfAbsent keeps the first value for a key, so a query value wins over a body field
 * of the same name. Every answer helper ends in send, which marks the call as answered.
 */
public final class Call {
    private static final Gson GSON = new Gson();

    final HttpExchange exchange;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final byte[] body;
    private boolean answered;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        parseForm(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            body = out.toByteArray();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null && type.contains("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0 && type != null && type.contains("application/json")) {
            try {
                JsonElement json = JsonParser.parseString(bodyText());
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        JsonElement v = e.getValue();
                        params.putIfAbsent(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: the area reads the body itself
            }
        }
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.putIfAbsent(key, value);
        }
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** The path, without the query. */
    public String path() {
        return exchange.getRequestURI().getPath();
    }

    /** The path after the given prefix, e.g. the id in /api/epgInfo/{id}. */
    public String pathAfter(String prefix) {
        String path = path();
        return path.startsWith(prefix) ? path.substring(prefix.length()) : "";
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A query or form parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public Map<String, String> params() {
        return params;
    }

    public byte[] body() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** This server's own address as the app reached it, for the addresses it hands out. */
    public String base() {
        String host = header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    public void json(Object answer) throws IOException {
        json(200, answer);
    }

    public void json(int status, Object answer) throws IOException {
        String text = answer instanceof JsonElement || !(answer instanceof String) ? GSON.toJson(answer) : (String) answer;
        send(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** An answer in the common envelope: {"code": code, "msg": msg, "data": data}. */
    public void envelope(String code, String msg, Object data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        json(answer);
    }

    public void send(int status, String type, byte[] bytes) throws IOException {
        answered = true;
        exchange.getResponseHeaders().set("Content-Type", type);
        // For HttpExchange, a length of -1 means no body, while 0 would mean a chunked body of
        // unknown length.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A request the catalogue can't answer: the status, with {"code": code, "msg": msg}. */
    public void error(int status, String code, String msg) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        json(status, answer);
    }

    boolean answered() {
        return answered;
    }

    @Override
    public String toString() {
        String query = exchange.getRequestURI().getRawQuery();
        return method() + " " + path() + (query == null ? "" : "?" + query);
    }
}
