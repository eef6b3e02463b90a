// Stand-in for the app servers' data (part of the stand-in server): the state, in memory.
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in server knows: named collections of JSON records (seeded from
 * seed.json, one array per top-level key; what a job posts is added to them), the SMS codes
 * sent, the login tokens, the passwords, the upload tokens and the uploaded files. Every method
 * locks the store, and the server handles one request at a time under the same lock, so a test
 * reads a consistent state.
 */
public final class Store {
    /** Seconds a login token is accepted, and until when auth/refresh may renew it. */
    static final long TOKEN_SECONDS = 2 * 3600, REFRESH_SECONDS = 30 * 24 * 3600;

    private final String host;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<JSONObject>> collections = new LinkedHashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private long lastId = 10000;
    Notifications notifications;

    /** A stored file: its bytes and the content type it was sent with. */
    public static final class Upload {
        public final byte[] bytes;
        public final String contentType;

        Upload(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    Store(String host) {
        this.host = host;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            JSONObject seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (String name : seed.keySet()) {
                List<JSONObject> records = list(name);
                for (Object o : seed.getJSONArray(name)) records.add((JSONObject) o);
            }
            putSeedFiles(seed);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        // seed passwords are kept apart from the user records the server hands out
        for (JSONObject user : list("users")) {
            String password = (String) user.remove("user_password");
            if (password != null) passwords.put(user.getString("user_id"), password);
        }
    }

    /** The server's base address, e.g. http://127.0.0.1:18080. */
    public String host() {
        return host;
    }

    /** The notifications socket of this server (VipService listens to it). */
    public Notifications notifications() {
        return notifications;
    }

    // ---- collections ----

    /** The live list of a collection (created empty on first use), oldest record first. */
    public synchronized List<JSONObject> list(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The record of a collection whose field idKey equals id, or null. */
    public synchronized JSONObject find(String name, String idKey, String id) {
        for (JSONObject record : list(name)) {
            if (id != null && id.equals(record.getString(idKey))) return record;
        }
        return null;
    }

    /** Adds a record, giving it a fresh id under idKey when it has none. */
    public synchronized JSONObject add(String name, String idKey, JSONObject record) {
        if (record.getString(idKey) == null) record.put(idKey, newId());
        list(name).add(record);
        return record;
    }

    public synchronized boolean remove(String name, String idKey, String id) {
        return list(name).remove(find(name, idKey, id));
    }

    /** A new id, unique across the collections ("10001", "10002" ...; seed ids stay below). */
    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    /** The time as the server writes it in records. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The URL the app loads a stored media value from: an upload key as the app sends it
     * ("qiniu:KEY") becomes HOST/KEY on this server; anything else stays as it is.
     */
    public String mediaUrl(String value) {
        return value != null && value.startsWith("qiniu:") ? host + "/" + value.substring(6) : value;
    }

    /** A copy of a seed value (a record, a list) in which each upload key is made a URL by mediaUrl. */
    public Object mediaUrls(Object value) {
        if (value instanceof Map) {
            JSONObject copy = new JSONObject(true);
            ((Map<?, ?>) value).forEach((k, v) -> copy.put(k.toString(), mediaUrls(v)));
            return copy;
        }
        if (value instanceof List) {
            JSONArray copy = new JSONArray();
            for (Object v : (List<?>) value) copy.add(mediaUrls(v));
            return copy;
        }
        return value instanceof String ? mediaUrl((String) value) : value;
    }

    // ---- accounts ----

    public synchronized JSONObject user(String userId) {
        return find("users", "user_id", userId);
    }

    /** The user with this phone number, or null. */
    public synchronized JSONObject userByPhone(String phone) {
        return find("users", "user_phone", phone);
    }

    /** Sends an SMS code to a phone: a new random six-digit code replaces the earlier one. */
    public synchronized String sendCaptcha(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        return code;
    }

    /** The last code sent to a phone and not yet used, as the user reads it on the phone. */
    public synchronized String captcha(String phone) {
        return captchas.get(phone);
    }

    /** True when the code is the one sent to the phone; the code is then used up. */
    public synchronized boolean useCaptcha(String phone, String code) {
        if (code == null || !code.equals(captchas.get(phone))) return false;
        captchas.remove(phone);
        return true;
    }

    public synchronized String password(String userId) {
        return passwords.get(userId);
    }

    public synchronized void setPassword(String userId, String password) {
        passwords.put(userId, password);
    }

    /**
     * Logs a user in: a new token with its expiry and refresh limit (epoch seconds), the fields
     * of the app's LoginUserResponseJE.
     */
    public synchronized JSONObject issueToken(String userId) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject token = new JSONObject(true);
        token.put("token", randomHex(16));
        token.put("token_expire", now + TOKEN_SECONDS);
        token.put("token_refresh", now + REFRESH_SECONDS);
        token.put("user_id", userId);
        tokens.put(token.getString("token"), token);
        return token;
    }

    /** The user a token belongs to while it is valid, else null. */
    public synchronized JSONObject userForToken(String token) {
        JSONObject t = token == null ? null : tokens.get(token);
        if (t == null || t.getLongValue("token_expire") <= System.currentTimeMillis() / 1000) return null;
        return user(t.getString("user_id"));
    }

    /** Ends a login: the token is no longer accepted. */
    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** Renews a token still within its refresh limit: the old one is dropped. Null if refused. */
    public synchronized JSONObject refreshToken(String token) {
        JSONObject t = token == null ? null : tokens.get(token);
        if (t == null || t.getLongValue("token_refresh") <= System.currentTimeMillis() / 1000) return null;
        tokens.remove(token);
        return issueToken(t.getString("user_id"));
    }

    // ---- uploads ----

    /**
     * An upload token in the form the Qiniu SDK parses (access key, signature, and a url-safe
     * base64 policy naming a scope and a deadline); it is accepted for an hour.
     */
    public synchronized String issueUploadToken() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"elnoria\",\"deadline\":" + deadline + "}";
        String token = "stub:" + randomHex(10) + ":" + java.util.Base64.getUrlEncoder()
                .encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(token, deadline);
        return token;
    }

    public synchronized boolean uploadTokenValid(String token) {
        Long deadline = token == null ? null : uploadTokens.get(token);
        return deadline != null && deadline > System.currentTimeMillis() / 1000;
    }

    public synchronized void putUpload(String key, byte[] bytes, String contentType) {
        uploads.put(key, new Upload(bytes, contentType));
    }

    /** Puts each file the seed names as an upload ("qiniu:KEY") into the file store. */
    private void putSeedFiles(Object value) {
        if (value instanceof Map) {
            for (Object v : ((Map<?, ?>) value).values()) putSeedFiles(v);
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) putSeedFiles(v);
        } else if (value instanceof String && ((String) value).startsWith("qiniu:")) {
            putSeedFile(((String) value).substring("qiniu:".length()));
        }
    }

    /** Puts a file of the stand-in's data (on the class path, e.g. seed/502-1.jpg) into the file store under that key. */
    public synchronized void putSeedFile(String key) {
        try (InputStream in = Store.class.getResourceAsStream("/" + key)) {
            putUpload(key, in.readAllBytes(), URLConnection.guessContentTypeFromName(key));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A stored file by key, or null. */
    public synchronized Upload upload(String key) {
        return uploads.get(key);
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
