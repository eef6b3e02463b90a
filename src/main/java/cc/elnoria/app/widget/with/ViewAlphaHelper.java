/*
 * Keeps a view's alpha in step with its pressed and enabled state. Pressed and disabled alpha come
 * from theme attributes read once in the constructor, and normal alpha stays 1. Callers pass press
 * changes to applyAlpha and enabled changes to applyEnabledAlpha, and the two flags switch each
 * effect off.
 */
package cc.elnoria.app.widget.with;

import android.support.annotation.NonNull;
import android.view.View;

import cc.elnoria.app.R;

public class ViewAlphaHelper {
    private View mTarget;
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;

    private float normalAlpha = 1f;
    private float pressedAlpha = 0.5f;
    private float disabledAlpha = 0.5f;

    public ViewAlphaHelper(@NonNull View target) {
        mTarget = target;
        pressedAlpha = ThemeAttrUtils.getFloatAttr(target.getContext(), R.attr.with_alpha_pressed);
        disabledAlpha = ThemeAttrUtils.getFloatAttr(target.getContext(), R.attr.with_alpha_disabled);
    }

    public void applyAlpha(View v, boolean press) {
        if (mTarget.isEnabled()) {
            // Pressed alpha needs all three conditions: the press flag on, press true and v
            // clickable; any other case restores normal alpha.
            mTarget.setAlpha(changeAlphaWhenPress && press && v.isClickable() ? pressedAlpha : normalAlpha);
        } else if (changeAlphaWhenDisable) {
            v.setAlpha(disabledAlpha);
        }
    }

    public void applyEnabledAlpha(View view, boolean enabled) {
        view.setAlpha(changeAlphaWhenDisable ? (enabled ? normalAlpha : disabledAlpha) : normalAlpha);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        // Reapplies at once, so the new setting shows without waiting for the next enabled change.
        applyEnabledAlpha(mTarget, mTarget.isEnabled());
    }
}
