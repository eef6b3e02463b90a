// Stand-in for Android-PickerView 4 (com.contrarywind:wheelview): one wheel of texts, drawn by Android's NumberPicker.
package com.contrarywind.view;

import android.content.Context;
import android.os.Build;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {

    /** How wide the selection lines are drawn; the NumberPicker draws its own, so both look alike here. */
    public enum DividerType {
        FILL, WRAP
    }

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    /** Shows these texts; the current item stays where it was when it still exists, else the last. */
    public void setItems(List<String> items) {
        int current = getValue();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? new String[]{""} : items.toArray(new String[0]));
        setValue(Math.min(current, getMaxValue()));
        setWrapSelectorWheel(false);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(Math.max(0, Math.min(index, getMaxValue())));
    }

    /** The centre text's colour and size (px); NumberPicker takes them from API 29 on. */
    public void setTextStyle(int color, float sizePx) {
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
            setTextSize(sizePx);
        }
    }
}
