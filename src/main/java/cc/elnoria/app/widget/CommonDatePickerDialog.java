/*
 * A DatePickerDialog that passes its constructor arguments straight to the framework class and
 * overrides onStop with an empty body, so the parent's stop handling never runs.
 */
package cc.elnoria.app.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CommonDatePickerDialog extends DatePickerDialog {

    public CommonDatePickerDialog(@NonNull Context context, @Nullable OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);

    }

    @Override
    protected void onStop() {
        // 不调用父类的 onStop
    }
}
