/*
 * Receives a resolved click gesture, single or double, with the clicked position.
 */
package cc.elnoria.app.util.other;

public interface ClickCountCallback {
    void onSingleClick(int position);
    void onDoubleClick(int position);
}
