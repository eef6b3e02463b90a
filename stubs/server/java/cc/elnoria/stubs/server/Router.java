// Stand-in for the app servers' routing (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes by method and path pattern. A pattern's segments are literals, {name} (one segment, read
 * with req.param(name)) or a last {name*} (the rest of the path). Where several match, the one
 * with the most literal segments wins, then the one registered first. A handler returns the data
 * of the answer, which goes out in the envelope {code, data, message} with the scope's success
 * code (0 for the REST API, "0000" for the red-packet server); it throws {@link ApiError} to
 * refuse, or returns a {@link Raw} to answer outside the envelope (uploads).
 */
public final class Router {
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** An answer sent as it is: status, content type and bytes. */
    public static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Raw json(int status, Object value) {
            return new Raw(status, "application/json; charset=utf-8",
                    JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final Object okCode;

        Route(String method, String pattern, Handler handler, Object okCode) {
            this.method = method;
            this.segments = split(pattern, "/+");
            this.handler = handler;
            this.okCode = okCode;
        }

        int literals() {
            int n = 0;
            for (String s : segments) if (!s.startsWith("{")) n++;
            return n;
        }

        /** Fills the path parameters and returns true when the path fits the pattern. */
        boolean match(String[] path, Map<String, String> params) {
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.endsWith("*}")) {
                    if (path.length <= i) return false;
                    params.put(s.substring(1, s.length() - 2), String.join("/", Arrays.copyOfRange(path, i, path.length)));
                    return true;
                }
                if (i >= path.length) return false;
                if (s.startsWith("{")) {
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return false;
                }
            }
            return segments.length == path.length;
        }
    }

    private final List<Route> routes;
    private final String prefix;
    private final Object okCode;

    Router() {
        this(new ArrayList<>(), "/", 0);
    }

    private Router(List<Route> routes, String prefix, Object okCode) {
        this.routes = routes;
        this.prefix = prefix;
        this.okCode = okCode;
    }

    /** The same routes, with patterns under a path prefix, e.g. under(StubServer.API, 0). */
    public Router under(String prefix, Object okCode) {
        return new Router(routes, this.prefix + prefix.replaceAll("^/+", ""), okCode);
    }

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    public Router put(String pattern, Handler handler) {
        return add("PUT", pattern, handler);
    }

    public Router patch(String pattern, Handler handler) {
        return add("PATCH", pattern, handler);
    }

    public Router delete(String pattern, Handler handler) {
        return add("DELETE", pattern, handler);
    }

    public Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, prefix + pattern, handler, okCode));
        return this;
    }

    /**
     * A regular collection at path, kept in the store's collection name with ids under idKey:
     * GET path lists it (filtered and paged, see {@link Crud#list}), POST path adds the body,
     * GET path/{id} reads, PATCH and PUT path/{id} update, DELETE path/{id} removes.
     */
    public Router collection(String path, String name, String idKey) {
        get(path, req -> Crud.list(req, name));
        post(path, req -> Crud.create(req, name, idKey));
        get(path + "/{id}", req -> Crud.read(req, name, idKey));
        patch(path + "/{id}", req -> Crud.update(req, name, idKey));
        put(path + "/{id}", req -> Crud.update(req, name, idKey));
        return delete(path + "/{id}", req -> Crud.remove(req, name, idKey));
    }

    /** A pattern's segments split at "/+"; a request's at "/", so an empty id stays a segment. */
    private static String[] split(String path, String separator) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split(separator);
    }

    void handle(HttpExchange exchange, Store store) throws IOException {
        Raw answer;
        try {
            Request req = new Request(exchange, store);
            Route best = null;
            String[] path = split(req.path, "/");
            for (Route route : routes) {
                Map<String, String> params = new HashMap<>();
                if (route.method.equals(req.method) && (best == null || route.literals() > best.literals())
                        && route.match(path, params)) {
                    best = route;
                    req.params = params;
                }
            }
            if (best == null) {
                System.err.println("stub server: no route for " + req.method + " " + exchange.getRequestURI());
                throw new ApiError(404, 404, "no route for " + req.method + " " + req.path);
            }
            synchronized (store) {
                Object data = best.handler.handle(req);
                answer = data instanceof Raw ? (Raw) data : Raw.json(200, envelope(best.okCode, data, ""));
            }
        } catch (ApiError e) {
            answer = Raw.json(e.status, envelope(e.code, null, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            answer = Raw.json(500, envelope(500, null, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.getResponseHeaders().set("X-Reqid", store.randomHex(8));
        exchange.sendResponseHeaders(answer.status, answer.bytes.length == 0 ? -1 : answer.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.bytes);
        }
    }

    private static JSONObject envelope(Object code, Object data, String message) {
        JSONObject envelope = new JSONObject(true);
        envelope.put("code", code);
        envelope.put("data", data);
        envelope.put("message", message);
        return envelope;
    }
}
