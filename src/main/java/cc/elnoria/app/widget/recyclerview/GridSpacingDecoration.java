/*
 * Sets even horizontal spacing and a top gap for grid items inside two blocks of adapter
 * positions, leaving positions 0 and 1 and a separator slot untouched. getItemOffsets maps each
 * adapter position to an index within its block and passes it to setOffsets, which splits the
 * spacing by column.
 */
package cc.elnoria.app.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.elnoria.app.util.other.Logger2;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int extraCount;
    private static final String TAG = "SpacingDecoration";

    public GridSpacingDecoration(int spacing, int extraCount, int size) {
        this.spacing = spacing;
        this.extraCount = extraCount;
        mSize = size;
    }

    private int mSize;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adapter position is -1 (NO_POSITION) for a view that is being removed; no branch below
        // matches it, so that view gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        int column;

        // 只对GridLayout管理的view执行偏移
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            Logger2.e(TAG, "position = " + position + ", mSize = " + mSize);

            // With mSize 0, positions 0 and 1 are skipped and every later position counts from 0
            // as position - 2.
            if (mSize == 0) {
                if (position > 1) {
                    int location = position - 2;
                    column = location % spanCount;
                    setOffsets(outRect, location, column, spanCount);
                    Logger2.e(TAG, "position = " + position + ", spanCount = " + spanCount
                            + ", column = " + column);
                }
            } else {
                // With mSize 4, positions 2 to 5 become indices 0 to 3, position 6 gets no offset,
                // and position 7 restarts the second block at index 0.
                if (position >= 2 && position <= mSize + 1) {
                    int location = position - 2;
                    column = location % spanCount;
                    setOffsets(outRect, location, column, spanCount);
                } else if (position > mSize + 2) {
                    column = (position - mSize - 3) % spanCount;
                    setOffsets(outRect, position - mSize - 3, column, spanCount);
                }
            }
        }
    }

    private void setOffsets(Rect outRect, int position, int column, int spanCount) {
        // With spacing 12 and 3 spans, columns 0, 1 and 2 get (left, right) of (0, 8), (4, 4) and
        // (8, 0), so each gap between neighbours totals 12.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing * (spanCount - 1 - column) / spanCount;
        outRect.top = spacing;
    }
}
