/*
 * Callback with a confirm and a cancel method, each receiving an actionClass string.
 */
package cc.elnoria.app.util.dialog;

public interface DialogActionListener {

    void onConfirm(String actionClass);

    void onCancel(String actionClass);

}
