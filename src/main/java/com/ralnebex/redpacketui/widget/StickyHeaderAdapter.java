package com.ralnebex.redpacketui.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * An adapter whose rows fall into groups with a header each. Rows next to each other with the same
 * header id share one header; HeaderDecoration draws it.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    T createHeaderViewHolder(ViewGroup parent);

    void bindLetterHeader(T holder, int position);
}
