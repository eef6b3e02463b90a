/*
 * Base clickable span that shows one text and background color pair when normal and another when
 * pressed, with optional underline. Touch handling outside this class calls setPressed, and
 * updateDrawState picks colors from that flag on the next redraw. A click first goes to VdsAgent,
 * then to the subclass's onSpanClick if the widget is still attached to a window.
 */
package cc.elnoria.app.widget.span;

import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cc.elnoria.app.widget.link.ITouchableSpan;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * ClickableSpan的基类
 */

public abstract class WITHTouchableSpan extends ClickableSpan implements ITouchableSpan {

    /**
     * 正常相关状态
     */
    @ColorInt
    private int normalTextColor;

    @ColorInt
    private int normalBgColor;

    /**
     * 按下相关状态
     */
    @ColorInt
    private int pressedTextColor;

    @ColorInt
    private int pressedBgColor;

    /**
     * 是否按下
     */
    private boolean pressed;

    /**
     * 是否添加下划线
     */
    private boolean underlined = false;

    public WITHTouchableSpan(@ColorInt int normalTextColor, @ColorInt int pressedTextColor,
            @ColorInt int normalBgColor, @ColorInt int pressedBgColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBgColor = normalBgColor;
        this.pressedBgColor = pressedBgColor;
    }

    @Override
    @Instrumented
    public final void onClick(View widget) {
        VdsAgent.onClick(this, widget);
        // A click on a detached widget is dropped, so onSpanClick never runs for a view that has
        // left the window.
        if (ViewCompat.isAttachedToWindow(widget)) {
            onSpanClick(widget);
        }
    }

    public int getNormalBgColor() {
        return normalBgColor;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getPressedBgColor() {
        return pressedBgColor;
    }

    public int getPressedTextColor() {
        return pressedTextColor;
    }

    @Override
    public void setPressed(boolean isSelected) {
        // Only the flag changes here; the new colors appear when the text is next redrawn.
        pressed = isSelected;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public abstract void onSpanClick(View view);

    @Override
    public void updateDrawState(TextPaint ds) {
        // Underline defaults to false, which replaces ClickableSpan's usual underlined link style
        // unless setUnderlined(true) is called.
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        ds.bgColor = pressed ? pressedBgColor : normalBgColor;
        ds.setUnderlineText(underlined);
    }
}
