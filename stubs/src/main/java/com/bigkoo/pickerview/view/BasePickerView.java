// Stand-in for Android-PickerView 4 (com.contrarywind:Android-PickerView): the picker frame (cancel, title, confirm above a row of wheels) shown as a dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

public abstract class BasePickerView {

    /** Tag of the confirm button, for finding it in the picker's views. */
    public static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    protected final PickerOptions mPickerOptions;
    protected final Context context;
    /** The wheels, left to right. */
    protected final LinearLayout wheelsLayout;
    private final LinearLayout rootView;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        context = options.context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消", options.textColorCancel, TAG_CANCEL);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(options.textContentTitle);
        title.setGravity(Gravity.CENTER);
        TextView submit = button("确定", options.textColorConfirm, TAG_SUBMIT);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        topBar.addView(cancel);
        topBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(submit);
        rootView.addView(topBar);

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setGravity(Gravity.CENTER);
        rootView.addView(wheelsLayout);
    }

    private TextView button(String text, int color, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTag(tag);
        int padding = dp(12);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** Adds a wheel to the row with the options' text style. */
    protected WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        wheel.setTextStyle(mPickerOptions.textColorCenter, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                mPickerOptions.textSizeContent, context.getResources().getDisplayMetrics()));
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Called by the confirm button with itself: hands the choice to the listener. */
    protected abstract void returnData(View submitView);

    public void show() {
        if (isShowing()) {
            return;
        }
        if (mPickerOptions.decorView != null) {
            mPickerOptions.decorView.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return;
        }
        // With no decorView this stub shows the picker in a Dialog. The library, outside dialog
        // mode, attaches the picker to the activity's window decor view instead.
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the alpha of outSideColor is used here, as the dialog's dim amount, and its
                // RGB is dropped. The library paints the whole colour on the container behind the
                // picker.
                window.setDimAmount(Color.alpha(mPickerOptions.outSideColor) / 255f);
            }
        }
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : rootView.getParent() != null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
