// Stand-in for Android-PickerView 4 (com.contrarywind:Android-PickerView): the time picker's confirm listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /** The chosen date; v is the confirm button. */
    void onTimeSelect(Date date, View v);
}
