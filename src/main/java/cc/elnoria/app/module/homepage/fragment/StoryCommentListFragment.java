/*
 * Creates a story-comment list fragment, storing a text and a title in its arguments; its
 * subscription and adapter factories return null and its refresh does nothing.
 */
package cc.elnoria.app.module.homepage.fragment;

import android.os.Bundle;

import cc.elnoria.app.core.BaseListFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.StoryCommentResponseJE;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class StoryCommentListFragment extends BaseListFragment<StoryCommentResponseJE> {
    /**
     * The argument keys under which newInstance stores the text and title.
     */
    private static final String KEY_TEXT = "key_text";
    private static final String KEY_TITLE = "key_title";

    public static StoryCommentListFragment newInstance(String text, String title) {
        StoryCommentListFragment fragment = new StoryCommentListFragment();

        Bundle bundle = new Bundle();
        // The values are kept in the arguments Bundle, which Android restores when it re-creates
        // the fragment.
        bundle.putString(KEY_TEXT, text);
        bundle.putString(KEY_TITLE, title);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return null;
    }

    @Override
    public void onRefresh() {

    }
}
