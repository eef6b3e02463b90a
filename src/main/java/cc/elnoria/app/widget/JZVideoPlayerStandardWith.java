/*
 * Standard JZ video player whose only change is the layout resource it inflates.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import cc.elnoria.app.R;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 继承自 JZVideoPlayerStandard, 以实现自定义视频显示效果
 */

public class JZVideoPlayerStandardWith extends JZVideoPlayerStandard {
    public JZVideoPlayerStandardWith(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardWith(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent player inflates the layout this returns, so the custom look comes from
     * jz_layout_standard_with.
     */
    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard_with;
    }

}
