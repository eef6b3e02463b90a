/*
 * Single-method callback for a tap, receiving an actionClass string.
 */
package cc.elnoria.app.util.dialog;

public interface DialogTapListener {

    void onTap(String actionClass);

}
