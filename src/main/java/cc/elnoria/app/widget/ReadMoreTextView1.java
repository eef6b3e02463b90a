package cc.elnoria.app.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ReadMoreTextView that also reports taps on its clickable spans, before the view's own click
 * runs; a list item uses it to tell a tap on a name link from a tap on the comment.
 */
public class ReadMoreTextView1 extends ReadMoreTextView {

    public interface SpanClickCallback extends cc.elnoria.app.widget.span.SpanClickCallback {
    }

    private SpanClickCallback spanClickCallback;

    public ReadMoreTextView1(Context context) {
        super(context);
    }

    public ReadMoreTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSpanClickListener(SpanClickCallback callback) {
        this.spanClickCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && spanClickCallback != null && hitsClickableSpan(event)) {
            spanClickCallback.onSpanClick(this);
        }
        return super.onTouchEvent(event);
    }

    private boolean hitsClickableSpan(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return false;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        return ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }
}
