package com.ralnebex.redpacketui.helper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralnebex.redpacketui.widget.StickyHeaderAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the adapter's group headers above the first row of each group. The header of the topmost
 * group sticks to the top of the list until the next group's header pushes it up.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    /**
     * Header views by header id, built and measured once. invalidateHeaders empties it when the
     * data changes.
     */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    public HeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    public void invalidateHeaders() {
        headers.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
            outRect.top = getHeader(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (i > 0 && !startsGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            int top = (int) child.getY() - header.getHeight();
            if (i == 0) {
                top = stickyTop(parent, position, header.getHeight(), Math.max(0, top));
            }
            canvas.save();
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private boolean startsGroup(int position) {
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    /**
     * Moves the sticky header up as far as the next group's header has come into its place.
     */
    private int stickyTop(RecyclerView parent, int position, int height, int top) {
        long headerId = adapter.getHeaderId(position);
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPosition) != headerId) {
                int nextHeaderTop = (int) next.getY() - getHeader(parent, nextPosition).getHeight();
                return Math.min(top, nextHeaderTop - height);
            }
        }
        return top;
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = adapter.createHeaderViewHolder(parent);
            adapter.bindLetterHeader(holder, position);
            View header = holder.itemView;
            ViewGroup.LayoutParams params = header.getLayoutParams();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            // Before the list has its width, the header is built again next time.
            if (parent.getWidth() > 0) {
                headers.put(headerId, holder);
            }
        }
        return holder.itemView;
    }
}
