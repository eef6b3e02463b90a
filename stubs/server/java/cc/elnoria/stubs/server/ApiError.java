// Stand-in for the app servers' error answers (part of the stand-in server).
package cc.elnoria.stubs.server;

/**
 * Thrown by a route to refuse a request: the answer is the envelope with this non-zero code and
 * message, sent with the HTTP status (200 unless given; 401 makes the app log out, 403 and 404
 * carry the message as the app reads it).
 */
public final class ApiError extends RuntimeException {
    final int code;
    final int status;

    public ApiError(int code, String message) {
        this(200, code, message);
    }

    public ApiError(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public static ApiError unauthorized() {
        return new ApiError(401, 401, "登录已失效，请重新登录");
    }

    public static ApiError forbidden() {
        return new ApiError(403, 403, "没有权限");
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, 404, what + "不存在");
    }
}
