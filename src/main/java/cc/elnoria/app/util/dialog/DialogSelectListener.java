/*
 * Single-method callback for a selection, receiving an actionClass string.
 */
package cc.elnoria.app.util.dialog;

public interface DialogSelectListener {

    void onSelect(String actionClass);

}
