package cc.elnoria.app.widget;

import cc.elnoria.app.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The app's load-more row (R.layout.view_custom_load_more): a spinner while loading, a tap-to-retry
 * text on failure and an end text when there is no more data.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
