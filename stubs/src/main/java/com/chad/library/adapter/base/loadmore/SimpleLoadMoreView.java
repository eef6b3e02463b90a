// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.github.CymChad:BaseRecyclerViewAdapterHelper): the default load-more row, layout brvah_load_more in the app's resources.
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.content.res.Resources;

public final class SimpleLoadMoreView extends LoadMoreView {

    private final int layoutId;
    private final int loadingViewId;
    private final int loadFailViewId;
    private final int loadEndViewId;

    /**
     * Looks the layout and view ids up by name in the app's own resources, where getIdentifier
     * gives 0 for a missing name; the library's class uses layouts it ships itself.
     */
    public SimpleLoadMoreView(Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        layoutId = resources.getIdentifier("brvah_load_more", "layout", packageName);
        loadingViewId = resources.getIdentifier("brvah_load_more_loading", "id", packageName);
        loadFailViewId = resources.getIdentifier("brvah_load_more_fail", "id", packageName);
        loadEndViewId = resources.getIdentifier("brvah_load_more_end", "id", packageName);
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return loadFailViewId;
    }

    @Override
    protected int getLoadEndViewId() {
        return loadEndViewId;
    }
}
