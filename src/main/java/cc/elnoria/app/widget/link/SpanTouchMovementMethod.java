/*
 * Tracks one pressed ITouchableSpan through a touch gesture and clicks it only if the finger lifts
 * on the same span it went down on. While a span is pressed, the text selection covers its range.
 * After every event the view is invalidated and, if it is a TouchSpanTarget, told whether a span
 * holds the touch.
 */
package cc.elnoria.app.widget.link;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import cc.elnoria.app.widget.textview.TouchSpanTarget;

/**
 * Movement method for text with ITouchableSpans: the span under a touch is pressed while the
 * finger stays on it and clicked when it lifts there. A TextView that is a TouchSpanTarget is
 * told whether the touch hit a span, so it can keep its own click for touches that did not.
 */
public class SpanTouchMovementMethod extends LinkMovementMethod {

    /**
     * Created lazily; every caller of getInstance() shares it, so pressedSpan is a single slot for
     * all of them.
     */
    private static SpanTouchMovementMethod instance;

    private ITouchableSpan pressedSpan;

    public static SpanTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = findSpan(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan), spannable.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Sliding off the span, onto empty text or another span, releases it for the rest of
            // the gesture; coming back later does not press it again.
            if (pressedSpan != null && findSpan(textView, spannable, event) != pressedSpan) {
                release(spannable);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            ITouchableSpan span = pressedSpan;
            boolean sameSpan = span != null && findSpan(textView, spannable, event) == span;
            // The span is released before onClick runs, so it is drawn unpressed and the selection
            // is already cleared.
            release(spannable);
            setTouchSpanHit(textView, span != null);
            textView.invalidate();
            if (sameSpan) {
                span.onClick(textView);
                return true;
            }
            // A gesture that began on a span but ended elsewhere still returns true, so the view's
            // own click does not run for it.
            return span != null;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            release(spannable);
        }
        // For down, move and cancel, both the hit flag and the return value say whether a span is
        // still pressed.
        setTouchSpanHit(textView, pressedSpan != null);
        textView.invalidate();
        return pressedSpan != null;
    }

    private void release(Spannable spannable) {
        if (pressedSpan != null) {
            pressedSpan.setPressed(false);
            pressedSpan = null;
        }
        Selection.removeSelection(spannable);
    }

    private static void setTouchSpanHit(TextView textView, boolean hit) {
        if (textView instanceof TouchSpanTarget) {
            ((TouchSpanTarget) textView).setTouchSpanHit(hit);
        }
    }

    private static ITouchableSpan findSpan(TextView textView, Spannable spannable, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        // Touches to the left or right of the line's text hit nothing; getOffsetForHorizontal
        // would otherwise snap to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ITouchableSpan[] spans = spannable.getSpans(offset, offset, ITouchableSpan.class);
        // Where spans overlap, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
