/*
 * ViewGroup that flows its children into rows and starts a new row when the next child would not
 * fit the content width. Rows are lineSpacing apart, and itemSpacing is subtracted between
 * neighbours, so items in a row overlap. onMeasure sizes the group from this wrapping. onLayout
 * then places children from the last one to the first, so the last child sits at the top-left.
 * Both passes cast child params to MarginLayoutParams, which the generateLayoutParams overrides
 * supply.
 */
package cc.elnoria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class PileLayout extends ViewGroup {

    /**
     * Field initializers run after the super constructor, so getResources is available to dpToPx
     * here. Adding these floats to int totals with compound assignment truncates.
     */
    protected float lineSpacing = dpToPx(4);
    protected float itemSpacing = dpToPx(5);

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called for the side effects of the super method only; setMeasuredDimension below
        // replaces its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 0;

        int measuredWidth = 0;
        int measuredHeight = 0;

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();

        int lineWidth = 0;
        int lineHeight = 0;
        int lineCount = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A gone last child still has to close the final row, since the closing step below
                // is never reached for it.
                if (i == childCount - 1) {//如果是最后一个布局
                    measuredHeight += lineHeight;
                    measuredWidth = Math.max(measuredWidth, lineWidth);
                }
                continue;
            }

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Checks whether the child fits on the current row once the overlap is taken off. With
            // a content width of 300, lineWidth 200, a child of 110 and itemSpacing 15: 200 + 110
            // − 15 = 295 fits, and lineWidth becomes 295.
            if (lineWidth + childWidth - (lineCount > 0 ? itemSpacing : 0) > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                measuredWidth = Math.max(measuredWidth, lineWidth);
                // Closes the current row and starts a new one holding this child. lineCount goes
                // back to 0 and is then raised to 1 below, so the next child on this row gets the
                // overlap.
                measuredHeight += lineHeight + lineSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
                lineCount = 0;
            } else {
                lineWidth += childWidth;
                if (lineCount > 0) lineWidth -= itemSpacing;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last child's row is never closed by a later wrap, so its width and height are
            // added here.
            if (i == childCount - 1) {
                measuredWidth = Math.max(lineWidth, measuredWidth);
                measuredHeight += lineHeight;
            }
            lineCount++;
        }

        // EXACTLY uses the given size; any other mode uses the content size plus padding, without
        // capping it at the AT_MOST size.
        width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : measuredWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(
                width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : measuredHeight + getPaddingTop() + getPaddingBottom());

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Holds the last child index, not the number of children.
        int childCount = getChildCount() - 1;

        int lineCount = 0;
        int lineHeight = 0;

        // Iterates from the last child to the first.
        for (int j = childCount; j >= 0; j--) {
            View child = getChildAt(j);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childOcuppyWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            // Wraps when the child's full width, with no overlap taken off, would pass the right
            // padding.
            if (paddingLeft + childOcuppyWidth + getPaddingRight() > width) {
                paddingLeft = getPaddingLeft();
                paddingTop += lineHeight + lineSpacing;
                lineCount = 0;
                lineHeight = 0;
            }

            child.layout(paddingLeft + lp.leftMargin, paddingTop + lp.topMargin,
                    paddingLeft + lp.leftMargin + child.getMeasuredWidth(), paddingTop + lp.topMargin + child.getMeasuredHeight());
            paddingLeft += childOcuppyWidth;
            // Pulls the next start left by itemSpacing so neighbours overlap. The pull is skipped
            // only when lineCount equals the last child index.
            if (lineCount != childCount) paddingLeft -= itemSpacing;
            lineHeight = Math.max(lineHeight, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
            lineCount++;
        }

    }

    /**
     * Margin params are required because both layout passes cast to MarginLayoutParams and
     * measureChildWithMargins reads the margins.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }


    /**
     * Converts dp to pixels with the display density; 4dp at density 2.0 is 8.0 px.
     */
    public float dpToPx(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
