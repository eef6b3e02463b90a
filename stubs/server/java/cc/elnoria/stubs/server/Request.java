// Stand-in for the app servers' request handling (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as a route sees it: path parameters ({name} segments), query parameters, the body
 * (a JSON object, form fields or multipart fields, all read through {@link #body()}), uploaded
 * files, and the user the Bearer token belongs to.
 */
public final class Request {
    public final String method;
    public final String path;
    private final Store store;
    private final HttpExchange exchange;
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] raw;
    private JSONObject body = new JSONObject(true);
    Map<String, String> params = new HashMap<>();

    Request(HttpExchange exchange, Store store) throws IOException {
        this.exchange = exchange;
        this.store = store;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.raw = exchange.getRequestBody().readAllBytes();
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseForm(bodyText(), form);
            body.putAll(form);
        } else if (bodyText().trim().startsWith("{")) {
            body = JSON.parseObject(bodyText());
        }
    }

    public Store store() {
        return store;
    }

    /** A {name} segment of the route's path. */
    public String param(String name) {
        return params.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    public String query(String name, String fallback) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public Map<String, String> queries() {
        return query;
    }

    /** The body's fields (empty when the body is none of JSON object, form, multipart). */
    public JSONObject body() {
        return body;
    }

    /** A body field, else the query parameter of that name (some calls send fields as @Query). */
    public String value(String name) {
        String value = body.getString(name);
        return value != null ? value : query.get(name);
    }

    public String bodyText() {
        return new String(raw, StandardCharsets.UTF_8);
    }

    /** The bytes of a multipart file field, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of an "Authorization: Bearer ..." header, else null (the app sends Basic then). */
    public String bearer() {
        String auth = header("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    /** The user whose valid token came with the request, or null. */
    public JSONObject user() {
        return store.userForToken(bearer());
    }

    /** The signed-in user; refused with 401 (the app then logs out) when there is none. */
    public JSONObject requireUser() {
        JSONObject user = user();
        if (user == null) throw ApiError.unauthorized();
        return user;
    }

    /**
     * The signed-in user, or for a request with no token at all a guest's (the app's guest sends
     * Basic): a user without an id. A token that is no longer valid is refused with 401 as ever.
     */
    public JSONObject userOrGuest() {
        return bearer() != null ? requireUser() : guest();
    }

    /** A guest as the routes see one: a user without an id. */
    static JSONObject guest() {
        JSONObject guest = new JSONObject(true);
        guest.put("user_id", "");
        return guest;
    }

    /** As requireSelf, for the routes a guest may call too: the path names a guest by an empty id. */
    public JSONObject selfOrGuest(String param) {
        return named(userOrGuest(), param);
    }

    /** The signed-in user, who must be the one the path parameter names (403 otherwise). */
    public JSONObject requireSelf(String param) {
        return named(requireUser(), param);
    }

    /** The user, who must be the one the path parameter names (403 otherwise). */
    private JSONObject named(JSONObject user, String param) {
        if (!user.getString("user_id").equals(param(param))) throw ApiError.forbidden();
        return user;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body: text fields go to the body, fields with a filename to files. */
    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(raw, delimiter, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                files.put(name, content);
            } else if (name != null) {
                body.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
