/*
 * onMeasure and onLayout walk the visible children in the same order with the same wrapping rule.
 * A child starts a new line when it is not first on its line and the gap plus its width would pass
 * the content width. onLayout reuses the sizes measured in onMeasure, and GONE children take no
 * space.
 */
package cc.elnoria.app.widget.with;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when the next one does not fit,
 * with a fixed gap between children and between lines.
 */
public class WITHFlowLayout extends ViewGroup {

    /**
     * Converted to pixels once in the constructor: at density 2 the gap is 16px. It goes between
     * neighbours and between lines, never at the edges.
     */
    private static final int GAP_DP = 8;

    private final int gap;

    public WITHFlowLayout(Context context) {
        this(context, null);
    }

    public WITHFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WITHFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = Math.round(GAP_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child goes on one line; otherwise the padding is taken off,
        // so wrapping is tested against the content width.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The lineWidth > 0 test keeps a line's first child from wrapping, so a child wider
            // than maxWidth sits alone on its line. Example: maxWidth 300, gap 16, children 140
            // and 150: 140+16+150=306>300, so the second child starts line two.
            if (lineWidth > 0 && lineWidth + gap + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + gap;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? gap : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last line; with no visible children both stay 0 and the size is just the
        // padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x - paddingLeft equals onMeasure's lineWidth + gap, so at the measured width the
            // children fall on the lines that were measured.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + gap;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
