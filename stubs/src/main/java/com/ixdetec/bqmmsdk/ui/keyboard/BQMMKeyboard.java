// Stand-in for the BQMM emoji keyboard SDK (renamed com.ixdetec): the sticker keyboard, a plain empty panel (no sticker packs here).
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BQMMKeyboard extends FrameLayout {

    public BQMMKeyboard(Context context) {
        super(context);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
