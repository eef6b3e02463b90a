// Stand-in for Android-PickerView 4 (com.contrarywind:Android-PickerView): the options picker's confirm listener.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** The chosen index of each wheel (0 for a wheel that is not shown); v is the confirm button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
