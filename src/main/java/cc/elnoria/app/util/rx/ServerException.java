/*
 * Unchecked exception that carries the server's non-zero result code along with its message.
 */
package cc.elnoria.app.util.rx;

/**
 * 服务器返回的非 0 code 及其说明
 */
public class ServerException extends RuntimeException {

    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
