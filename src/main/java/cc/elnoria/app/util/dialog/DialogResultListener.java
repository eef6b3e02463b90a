/*
 * Callback receiving an actionClass string together with the Dialog that produced the result.
 */
package cc.elnoria.app.util.dialog;

import android.app.Dialog;

public interface DialogResultListener {

    void onDialogResult(String actionClass, Dialog dialog);
}
