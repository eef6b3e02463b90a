/*
 * Adds spacing around RecyclerView items for grid, staggered grid and linear layouts.
 * getItemOffsets finds the column and span count for the layout manager in use and hands grids to
 * setGridOffsets. That method splits the side spacing so every column loses the same width. Linear
 * lists get fixed side insets and vertical gaps.
 */
package cc.elnoria.app.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "SpacingDecoration";

    private int sideSpacing = 0;
    private int topSpacing = 0;
    private boolean includeEdge = false;
    /**
     * Top inset for the first row when includeEdge is false. It is zero with the three-argument
     * constructor.
     */
    private int firstRowTopSpacing;

    public SpacingItemDecoration(int sideSpacing, int topSpacing, boolean includeEdge) {
        this.sideSpacing = sideSpacing;
        this.topSpacing = topSpacing;
        this.includeEdge = includeEdge;
    }

    public SpacingItemDecoration(int sideSpacing, int topSpacing, boolean includeEdge, int firstRowTopSpacing) {
        this.sideSpacing = sideSpacing;
        this.topSpacing = topSpacing;
        this.includeEdge = includeEdge;
        this.firstRowTopSpacing = firstRowTopSpacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so any side not set below stays 0, as do all sides under
        // other layout managers.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        // GridLayoutManager extends LinearLayoutManager, so it must be tested before the linear
        // branch.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // This column rule assumes every item spans exactly one column.
            int column = position % spanCount;
            setGridOffsets(outRect, position, column, spanCount);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            setGridOffsets(outRect, position, column, spanCount);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            outRect.left = sideSpacing;
            outRect.right = sideSpacing;
            if (includeEdge) {
                if (position == 0) {
                    outRect.top = topSpacing;
                }
                outRect.bottom = topSpacing;
            } else {
                if (position > 0) {
                    outRect.top = topSpacing;
                }
            }
        }
    }

    private void setGridOffsets(Rect outRect, int position, int column, int spanCount) {
        if (includeEdge) {
            // Example with spacing 30 and three columns: columns 0, 1 and 2 get left/right insets
            // of 30/10, 20/20 and 10/30. Each gap is then 10+20 = 30, and both outer edges are 30.
            outRect.left = sideSpacing * (spanCount - column) / spanCount; // sideSpacing - column * sideSpacing / spanCount
            outRect.right = sideSpacing * (column + 1) / spanCount; // (column + 1) * sideSpacing / spanCount
            // A position below spanCount means the first row; in staggered grids that is simply
            // the first spanCount items.
            if (position < spanCount) { // top edge
                outRect.top = topSpacing;
            }
            outRect.bottom = topSpacing; // item bottom
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0. Gaps are 30, edges are 0,
            // and each item still loses 20 in width.
            outRect.left = sideSpacing * column / spanCount; // column * sideSpacing / spanCount
            outRect.right = sideSpacing * (spanCount - 1 - column) / spanCount; // sideSpacing - (column + 1) * sideSpacing / spanCount

            if (position >= spanCount) {
                outRect.top = topSpacing; // item top
            }else {
                outRect.top = firstRowTopSpacing;
            }
        }
    }
}
