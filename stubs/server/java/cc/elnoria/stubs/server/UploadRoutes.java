// Stand-in for the Qiniu upload store (qiniu-android-sdk's form upload) and its token route.
package cc.elnoria.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Uploads: GET auth/qiniu/token gives a signed-in user an upload token; the SDK's form upload
 * (POST / with the multipart fields file, key, token) stores the file under its key (the file's
 * hash when no key is sent) and answers {key, hash}; GET /KEY serves it back. The app sends a
 * stored file on as "qiniu:KEY", which Store.mediaUrl turns into that address.
 */
public final class UploadRoutes implements Routes {
    @Override
    public void register(Router router) {
        router.under(StubServer.API, 0).get("auth/qiniu/token", req -> {
            req.requireUser();
            return req.store().issueUploadToken();
        });
        router.post("", UploadRoutes::upload);
        router.get("{key*}", UploadRoutes::download);
    }

    static Object upload(Request req) throws IOException, NoSuchAlgorithmException {
        if (!req.store().uploadTokenValid(req.value("token"))) return error(401, "bad token");
        byte[] file = req.file("file");
        if (file == null) return error(400, "file is empty");
        String hash = hash(file);
        String key = req.value("key") == null ? hash : req.value("key");
        String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file));
        req.store().putUpload(key, file, type == null ? "application/octet-stream" : type);
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        answer.put("hash", hash);
        return Router.Raw.json(200, answer);
    }

    static Object download(Request req) {
        Store.Upload upload = req.store().upload(req.param("key"));
        if (upload == null) {
            System.err.println("stub server: no route or upload for GET " + req.path);
            return error(404, "no such file or directory");
        }
        return new Router.Raw(200, upload.contentType, upload.bytes);
    }

    /** Qiniu's hash of a file up to 4 MB: url-safe base64 of 0x16 and the file's SHA-1. */
    static String hash(byte[] file) throws NoSuchAlgorithmException {
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
        byte[] etag = new byte[sha1.length + 1];
        etag[0] = 0x16;
        System.arraycopy(sha1, 0, etag, 1, sha1.length);
        return Base64.getUrlEncoder().encodeToString(etag);
    }

    /** Qiniu's error answer: the status with {"error": message}. */
    static Router.Raw error(int status, String message) {
        JSONObject answer = new JSONObject();
        answer.put("error", message);
        return Router.Raw.json(status, answer);
    }
}
