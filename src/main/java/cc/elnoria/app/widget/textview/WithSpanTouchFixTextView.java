/*
 * Extends AppCompatTextView so that touches on spans do not also trigger the view's own click,
 * long click or pressed state. It can also cut long text after a set number of lines and append a
 * clickable toggle span. onTouchEvent assumes a span hit before delegating, a caller may clear
 * that flag through TouchSpanTarget, and performClick, performLongClick and setPressed all check
 * it. For trimmable views, setText stores the full text and registers a one-shot global layout
 * listener. After layout, that listener measures line ends and then redisplays the text, trimmed
 * or full, through refreshText.
 */
package cc.elnoria.app.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.AppResources;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.link.ITouchableSpan;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 可监听点击事件和部分文字点击事件，扩展至 v7.widget.AppCompatTextView
 */
public class WithSpanTouchFixTextView extends AppCompatTextView implements TouchSpanTarget {

    private static final String TAG = "WithSpanTouchFixTextView";

    /**
     * Last pressed state requested, kept so setTouchSpanHit can apply it later.
     */
    private boolean pressed = false;
    private boolean touchSpanHit;
    private boolean forceEventToParent = false;

    int trimLines = 2;
    /**
     * Character offset where trimming starts. It stays 0 until the first measurement and is -1
     * when the text has fewer lines than trimLines; either value disables trimming.
     */
    int lineEndIndex;
    private boolean trimmable;
    private TextView.BufferType bufferType;
    /**
     * Full, untrimmed text; the view may be showing a trimmed copy of it.
     */
    private CharSequence text;
    /**
     * While true, long text is shown trimmed; the span click flips it.
     */
    private boolean expanded = true;
    private CharSequence expandText = "展示";
    private static final String ELLIPSIS = "... ";
    /**
     * Used only as the fallback cut length when lineEndIndex is too small to fit the suffix.
     */
    private int trimLength = 240;

    public WithSpanTouchFixTextView(Context context) {
        this(context, null);
    }

    public WithSpanTouchFixTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WithSpanTouchFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHighlightColor(Color.TRANSPARENT);

        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.AppStyleables.WithSpanTouchFixTextView);
        // Attribute index 0 of the styleable is read as the trimmable flag.
        trimmable = ta.getBoolean(0, false);
        ta.recycle();

        if (trimmable) {
            registerLayoutListener();
            // lineEndIndex is still 0 here, so this shows the stored text untrimmed until the
            // listener runs.
            refreshText();
        }
    }

    /**
     * 是否需要事件透传
     */
    public void setNeedForceEventToParent(boolean forceEventToParent) {
        // Turning off focus and clicks stops the view from consuming events that should reach its
        // parent.
        this.forceEventToParent = forceEventToParent;
        setFocusable(!forceEventToParent);
        setClickable(!forceEventToParent);
        setLongClickable(!forceEventToParent);
    }

    /**
     * 设置监控Movement Method 为{@link cc.elnoria.app.widget.link.SpanTouchMovementMethod}
     */
    public void setDefaultMovementMethod() {
        setMovementMethodCompat(cc.elnoria.app.widget.link.SpanTouchMovementMethod.getInstance());
    }

    /**
     * 设置Movement Method
     *
     * @param movementMethod MovementMethod
     */
    public void setMovementMethodCompat(MovementMethod movementMethod) {
        setMovementMethod(movementMethod);
        // setMovementMethod can turn focus and clicks back on, so the pass-through settings are
        // applied again.
        if (forceEventToParent) {
            setNeedForceEventToParent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(getText() instanceof Spannable)) {
            return super.onTouchEvent(event);
        }
        // 点击作用在文字上
        touchSpanHit = true;
        // The flag is set to true first so that a TouchSpanTarget caller can clear it while super
        // handles the event. In pass-through mode the method then returns that flag, so a touch
        // off any span returns false and the parent can handle it.
        boolean handled = super.onTouchEvent(event);
        if (forceEventToParent) {
            return touchSpanHit;
        } else {
            return handled;
        }
    }

    @Override
    public void setTouchSpanHit(boolean hasSpan) {
        if (touchSpanHit != hasSpan) {
            touchSpanHit = hasSpan;
            // Setting the stored state again only reaches the view once the flag is false, which
            // restores the real pressed look.
            setPressed(pressed); // 刷新状态
        }
    }

    @Override
    public boolean performClick() {
        // The click is reported to VdsAgent before the span check.
        VdsAgent.clickOn(this);
        // 没有与span交互
        return !touchSpanHit && !forceEventToParent && super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // 没有与span交互
        return !touchSpanHit && !forceEventToParent && super.performLongClick();
    }

    @Override
    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
        // While a span is touched, the view's own pressed look is suppressed.
        if (!touchSpanHit) { // 同其它View行为一致
            setPressedCompat(pressed);
        }
    }

    /**
     * setPressed is final, so subclasses change how the pressed state is applied by overriding
     * this method.
     */
    protected void setPressedCompat(boolean pressed) {
        super.setPressed(pressed);
    }

    private void registerLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = getViewTreeObserver();
                // The listener removes itself, so it runs once per registration; the removal
                // method was renamed at API 16.
                if (Build.VERSION.SDK_INT >= 16)
                    obs.removeOnGlobalLayoutListener(this);
                else
                    obs.removeGlobalOnLayoutListener(this);
                computeLineEnd();
                refreshText();
            }
        });
    }

    /**
     * 刷新文本内容
     */
    private void refreshText() {
        // Calls super so the stored full text is not replaced by the trimmed copy and no new
        // listener is registered.
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence getDisplayableText() {
        // The text is trimmed only when a line end was found (above 0) before the text's end and
        // expanded is true.
        return text == null ? null : (lineEndIndex > 0 && lineEndIndex < text.length() && expanded) ? buildTrimmedText() : text;
    }

    private CharSequence buildTrimmedText() {
        // The suffix is 4 + 2 + 1 = 7 characters. For example, with lineEndIndex 50, the first 43
        // characters are kept, followed by "... " and the toggle text, giving 49 characters. A
        // negative result falls back to trimLength + 1, capped at the text length.
        int spaceCount = lineEndIndex - (ELLIPSIS.length() + expandText.length() + 1);
        if (spaceCount < 0)
            spaceCount = Math.min(trimLength + 1, text.length());
        SpannableStringBuilder s = new SpannableStringBuilder(text, 0, spaceCount)
                .append(ELLIPSIS)
                .append(expandText);
        s.setSpan(new MyClickableSpan(), s.length() - expandText.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /**
     * 设置内容
     *
     * @param text          text
     * @param bufferType    type
     */
    @Override
    public void setText(CharSequence text, BufferType bufferType) {
        this.bufferType = bufferType;
        this.text = text;
        if (trimmable) {
            registerLayoutListener();
        }
        // The full text is shown first; the trimmed version replaces it after the next layout.
        super.setText(text, bufferType);
    }

    /**
     * 计算截断位置
     */
    private void computeLineEnd() {
        try {
            // With 0, the cut is at the end of the first line; with 2 and at least two lines, the
            // cut is at the end of the second line.
            if (trimLines == 0) {
                lineEndIndex = getLayout().getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() >= trimLines) {
                lineEndIndex = getLayout().getLineEnd(trimLines - 1);
            } else {
                lineEndIndex = -1;
            }
            Logger2.e(TAG, "lineEndIndex = " + lineEndIndex);
        } catch (Exception e) {
            // An exception, for example when no layout exists yet, leaves lineEndIndex unchanged.
            e.printStackTrace();
        }
    }

    private class MyClickableSpan extends ClickableSpan implements ITouchableSpan {
        @Override
        @Instrumented
        public void onClick(View widget) {
            VdsAgent.onClick(this, widget);
            expanded = !expanded;
            refreshText();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the color is set and super is not called, so the span gets no underline.
            ds.setColor(ContextCompat.getColor(getContext(), R.color.color_4B9DFF));
        }

        @Override
        public void setPressed(boolean isSelected) {

        }

    }
}
