/*
 * A LinearLayout that passes its pressed and enabled state changes, and two on/off settings, to a
 * ViewAlphaHelper bound to this view. The helper is created on first use. Each state override lets
 * the superclass update the view's state first, then hands the new value to the helper.
 */
package cc.elnoria.app.widget.with;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WITHAlphaLinearLayout extends LinearLayout {
    private ViewAlphaHelper alphaViewHelper;
    public WITHAlphaLinearLayout(Context context) {
        super(context);
    }

    public WITHAlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WITHAlphaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lazy creation means any of the four delegating methods may be the first call and still find
     * a helper.
     */
    private ViewAlphaHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new ViewAlphaHelper(WITHAlphaLinearLayout.this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().applyAlpha(WITHAlphaLinearLayout.this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().applyEnabledAlpha(WITHAlphaLinearLayout.this, enabled);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

}
