package cc.elnoria.app.util.other;

/**
 * Receives the yes/no outcome of an asynchronous check, such as a permission request.
 */
public interface BoolCallback {
    void onResult(boolean success);
}
