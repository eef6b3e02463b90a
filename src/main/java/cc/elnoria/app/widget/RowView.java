/*
 * Builds a settings row in code: a title TextView that takes the spare width and a SwitchCompat at
 * the end. The title comes from the android:text attribute of the XML tag. Every switch method
 * just forwards to the one switch, so callers can treat the row as a checkable control.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.elnoria.app.R;

/**
 * A settings row: a title (the android:text attribute) and a switch at the end.
 */
public class RowView extends LinearLayout {

    private final TextView titleView;
    private final SwitchCompat switchView;

    public RowView(Context context) {
        this(context, null);
    }

    public RowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The height is only a minimum, so a title that wraps can still make the row taller.
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.with_row_height));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.with_row_padding);
        setPadding(padding, 0, padding, 0);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.with_row_title));
        // Only android:text is requested, so index 0 of the TypedArray is that attribute; the
        // array is recycled right after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 lets the title fill whatever the switch leaves, which keeps the
        // switch at the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        switchView = new SwitchCompat(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the switch; a change listener, if set, hears it.
     */
    public void setCheck(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * Called after a tap has toggled the switch, so isChecked gives the new state.
     */
    public void setOnCheckedClickListener(OnClickListener listener) {
        // A click listener runs only for taps on the switch, while the change listener also runs
        // when setCheck changes the state.
        switchView.setOnClickListener(listener);
    }
}
