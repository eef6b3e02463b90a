package cc.elnoria.app.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import cc.elnoria.app.R;

/**
 * A text view that collapses long text to its first lines followed by "... 展开"; tapping 展开
 * shows the whole text followed by "收起", which collapses it again. Clickable spans in the text
 * keep working. setTrimMode(TRIM_MODE_NONE) always shows the whole text.
 */
public class ReadMoreTextView extends AppCompatTextView {

    public static final int TRIM_MODE_LINES = 0;
    public static final int TRIM_MODE_NONE = 2;

    private static final int TRIM_LINES = 3;
    private static final String ELLIPSIS = "... ";

    private CharSequence fullText;
    private BufferType bufferType;
    private int trimMode;
    private boolean expanded;
    private boolean updating;
    /**
     * The width the shown text was last cut for; -1 while the full text is shown uncut.
     */
    private int cutWidth = -1;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
    }

    public void setTrimMode(int trimMode) {
        this.trimMode = trimMode;
        expanded = false;
        showFullText();
    }

    /**
     * New text starts collapsed; the cut is worked out at the next measure.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (updating) {
            super.setText(text, type);
            return;
        }
        fullText = text;
        bufferType = type;
        expanded = false;
        showFullText();
    }

    private void showFullText() {
        cutWidth = -1;
        display(fullText);
    }

    private void display(CharSequence text) {
        updating = true;
        super.setText(text, bufferType == null ? BufferType.NORMAL : bufferType);
        updating = false;
    }

    /**
     * The cut depends on the width, so it is worked out after measuring, from the full text's
     * layout, and again whenever the width changes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fullText == null || trimMode != TRIM_MODE_LINES || getMeasuredWidth() == cutWidth) {
            return;
        }
        if (cutWidth != -1) {
            display(fullText);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        cutWidth = getMeasuredWidth();
        if (layout.getLineCount() <= TRIM_LINES) {
            return;
        }
        if (expanded) {
            display(withToggle(fullText, " ", getContext().getString(R.string.read_more_collapse)));
        } else {
            String label = getContext().getString(R.string.read_more_expand);
            int end = layout.getLineEnd(TRIM_LINES - 1) - ELLIPSIS.length() - label.length();
            end = Math.max(0, Math.min(end, fullText.length()));
            while (end > 0 && fullText.charAt(end - 1) == '\n') {
                end--;
            }
            display(withToggle(fullText.subSequence(0, end), ELLIPSIS, label));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence withToggle(CharSequence text, String separator, String label) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(separator);
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ToggleSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private class ToggleSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            expanded = !expanded;
            showFullText();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getContext(), R.color.color_4B9DFF));
            ds.setUnderlineText(false);
        }
    }
}
