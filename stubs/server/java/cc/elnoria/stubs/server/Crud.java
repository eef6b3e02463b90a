// Stand-in for the app servers' plain collections (part of the stand-in server).
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The generic parts of a collection route, for {@link Router#collection} and for routes that
 * need only part of it. Records are the store's JSON objects.
 */
public final class Crud {
    /** Query parameters that page a list (the names ApiService sends); all others filter. */
    static final Set<String> PAGING = Set.of("offset", "limit", "page", "size", "skip", "take");
    static final int PAGE_SIZE = 20;

    private Crud() {
    }

    /**
     * The collection newest first, keeping the records whose fields equal the request's other
     * query parameters (a parameter no record has filters nothing), then paged.
     */
    public static List<JSONObject> list(Request req, String name) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : req.store().list(name)) {
            boolean keep = true;
            for (String key : req.queries().keySet()) {
                if (!PAGING.contains(key) && record.containsKey(key)
                        && !req.query(key).equals(record.getString(key))) keep = false;
            }
            if (keep) found.add(record);
        }
        Collections.reverse(found);
        return page(found, req);
    }

    /**
     * One page of items by the request's query: offset+limit, skip+take, or page (from 1) with
     * size or limit; 20 items when no size is given, from the start when no position is.
     */
    public static <T> List<T> page(List<T> items, Request req) {
        int size = number(req, PAGE_SIZE, "limit", "size", "take");
        int from = req.query("offset") != null ? number(req, 0, "offset")
                : req.query("skip") != null ? number(req, 0, "skip")
                : (Math.max(number(req, 1, "page"), 1) - 1) * size;
        int start = Math.min(Math.max(from, 0), items.size());
        return new ArrayList<>(items.subList(start, Math.min(start + Math.max(size, 0), items.size())));
    }

    /** Stores the request's fields (query, then body) and created_at as a new record; answers it. */
    public static JSONObject create(Request req, String name, String idKey) {
        JSONObject record = new JSONObject(true);
        req.queries().forEach((k, v) -> {
            if (!PAGING.contains(k)) record.put(k, v);
        });
        record.putAll(req.body());
        record.remove(idKey);
        record.put("created_at", Store.now());
        return req.store().add(name, idKey, record);
    }

    /** The record named by the path's {id}, or 404. */
    public static JSONObject read(Request req, String name, String idKey) {
        JSONObject record = req.store().find(name, idKey, req.param("id"));
        if (record == null) throw ApiError.notFound(name);
        return record;
    }

    /** Sets the body's fields on the record named by {id} and answers the record. */
    public static JSONObject update(Request req, String name, String idKey) {
        JSONObject record = read(req, name, idKey);
        record.putAll(req.body());
        record.put(idKey, req.param("id"));
        record.put("updated_at", Store.now());
        return record;
    }

    /** Removes the record named by {id}; answers its id. */
    public static String remove(Request req, String name, String idKey) {
        req.store().remove(name, idKey, read(req, name, idKey).getString(idKey));
        return req.param("id");
    }

    private static int number(Request req, int fallback, String... names) {
        for (String name : names) {
            String value = req.query(name);
            if (value != null && value.matches("-?\\d+")) return Integer.parseInt(value);
        }
        return fallback;
    }
}
