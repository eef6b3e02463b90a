/*
 * Bottom sheet dialog whose window is resized when the dialog is created: full width, and a height
 * equal to the screen height. The three constructors only forward their arguments to
 * BottomSheetDialog.
 */
package cc.elnoria.app.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.view.WindowManager;

import cc.elnoria.app.util.other.ScreenUtils;

public class MyBottomSheetDialog extends BottomSheetDialog {
    public MyBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public MyBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected MyBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero height from ScreenUtils falls back to MATCH_PARENT. The size is set after
        // super.onCreate so that it is the last layout applied to the window.
        int height = ScreenUtils.getScreenHeight();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height==0?WindowManager.LayoutParams.MATCH_PARENT:height);
    }
}
