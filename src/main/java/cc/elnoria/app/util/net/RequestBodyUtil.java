package cc.elnoria.app.util.net;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * JSON request bodies for ApiService calls.
 */
public class RequestBodyUtil {

    /**
     * The map as a JSON object body, as RetrofitClient.buildJsonBody builds it (null for a null or
     * empty map).
     */
    public static RequestBody buildJsonBody(Map<String, String> params) {
        return RetrofitClient.buildJsonBody(params);
    }

    /**
     * A JSON object body with one entry, as RetrofitClient.buildSingleEntryBody builds it (a null
     * value is sent as "").
     */
    public static RequestBody buildSingleEntryBody(String key, String value) {
        return RetrofitClient.buildSingleEntryBody(key, value);
    }
}
