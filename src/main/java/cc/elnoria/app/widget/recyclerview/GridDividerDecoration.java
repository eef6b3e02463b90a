/*
 * Reserves gaps between the cells of a GridLayoutManager or StaggeredGridLayoutManager and fills
 * them with solid rectangles of one color. getItemOffsets reads the span count and asks isLastRow
 * whether the item ends the grid, then sets left and right gaps by column and a bottom gap for
 * every row except the last. onDraw then paints, for each attached child, one bar under it and one
 * bar to its right, both as thick as the divider width. The paint and width are fixed at
 * construction and shared by both passes.
 */
package cc.elnoria.app.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 表格布局分割线
 */

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Divider thickness in pixels, used both as the total horizontal gap per cell in
     * getItemOffsets and as the bar thickness in drawDividers.
     */
    private int mDividerWidth;

    private Paint mPaint;

    public GridDividerDecoration(int dividerWidth, @ColorInt int color) {
        this.mDividerWidth = dividerWidth;
        // Built once and reused for every rectangle; FILL style makes each drawRect a solid bar
        // rather than an outline.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Layout position is used so the column matches where the view is placed right now, even
        // while adapter changes are pending.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();
        boolean isLastRow = isLastRow(parent, position, spanCount, childCount);
        boolean isLastColumn = isLastColumn(parent, position, spanCount, childCount);
        //spanCount的总间隔
        int spanCountSpace = (spanCount - 1) * mDividerWidth / spanCount;
        // With width 9 and 3 spans, spanCountSpace is 6 and spanCountLeft is 3, so columns 0, 1
        // and 2 get (left, right) of (0, 6), (3, 3) and (6, 0), and every gap between two cells
        // totals 9.
        int spanCountLeft = mDividerWidth - spanCountSpace;
        int xLeft = position % spanCount * spanCountLeft;
        int xRight = spanCountSpace - xLeft;
        // The last row gets no bottom gap, so nothing is reserved below the final items; no item
        // ever gets a top gap.
        int yBottom = isLastRow ? 0 : mDividerWidth;
        outRect.set(xLeft, 0, xRight, yBottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Item decorations draw in onDraw before the children, so these bars sit beneath the item
        // views.
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getLeft();
            final int right = child.getRight();
            // The bottom bar starts past the child's bottom margin and spans the child's width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerWidth;
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }

            final int rightTop = child.getTop();
            // The right bar runs from the child's top to divider width past its bottom, which
            // fills the corner square where it meets the bottom bar.
            final int rightBottom = child.getBottom() + mDividerWidth;
            final int rightLeft = child.getRight() + params.rightMargin;
            final int rightRight = rightLeft + mDividerWidth;
            if (mPaint != null) {
                c.drawRect(rightLeft, rightTop, rightRight, rightBottom, mPaint);
            }
        }
    }

    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // In a grid, an item is in the last column when (pos + 1) is a multiple of spanCount; with
        // 3 spans, that is positions 2, 5, 8 and so on.
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // With horizontal staggered spans, the count is rounded down to a multiple of
                // spanCount, so 7 items in 3 spans give 6, and only position 6 counts as the last
                // column.
                childCount = childCount - (childCount % spanCount);
                if (pos >= childCount) {
                    return true;
                }
            }
        }
        return false;
    }


    private boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Row count is the ceiling of childCount / spanCount: 7 items in 3 spans give 3 rows,
            // and positions 6 to 8 fall in row 3.
            int lineCount = (childCount % spanCount == 0) ?
                    childCount / spanCount : childCount / spanCount + 1;
            return lineCount == pos / spanCount + 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // 7 items in 3 spans mark only position 6; 6 items mark positions 3 to 5.
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                if (pos >= childCount) {
                    return true;
                }
            } else {
                // For horizontal staggered layouts, a position counts as the last row when (pos +
                // 1) is a multiple of spanCount.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private int getSpanCount(RecyclerView parent) {
        // Stays -1 for any other layout manager.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

}
