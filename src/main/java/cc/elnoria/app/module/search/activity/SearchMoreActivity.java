/*
 * Shows the full result list for one search category, given a category type and the search text.
 * The extras are read in initData, and initListeners uses them to load one root fragment into
 * fragment_container.
 */
package cc.elnoria.app.module.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.search.fragment.SearchByGroupNameFragment;
import cc.elnoria.app.module.search.fragment.SearchByPageNameFragment;
import cc.elnoria.app.module.search.fragment.SearchByTopicNameFragment;
import cc.elnoria.app.module.search.fragment.SearchByUserNameFragment;

public class SearchMoreActivity extends YPActivity {
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_TEXT = "key_text";
    public int type;
    public String text;

    /**
     * Type is expected to be 1 to 4; any other value leaves the screen empty because no fragment
     * is loaded.
     */
    public static void start(Context context, int type, String text) {
        Intent intent = new Intent(context, SearchMoreActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TEXT, text);
        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_more);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing type extra defaults to 0, which matches no case. A missing text extra gives
        // null, which is then passed to the fragment.
        type = getIntent().getIntExtra(KEY_TYPE, 0);
        text = getIntent().getStringExtra(KEY_TEXT);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Relies on type and text having been set by initData.
     */
    @Override
    protected void initListeners() {
        // type: 1 用户, 2 群组, 3 话题, 4 Page
        switch (type) {
            case 1:
                // Each fragment gets the search text and a label string for its category.
                loadRootFragment(R.id.fragment_container, SearchByUserNameFragment.newInstance(text, getString(R.string.user_nickname)));
                break;
            case 2:
                loadRootFragment(R.id.fragment_container, SearchByGroupNameFragment.newInstance(text, getString(R.string.group_name)));
                break;
            case 3:
                loadRootFragment(R.id.fragment_container, SearchByTopicNameFragment.newInstance(text, getString(R.string.topic)));
                break;
            case 4:
                loadRootFragment(R.id.fragment_container, SearchByPageNameFragment.newInstance(text, getString(R.string.page)));
                break;
            default:
                break;
        }
    }

    @Override
    protected Subscription createSubscription() {
        // This screen has no presenter of its own, so it returns no subscription.
        return null;
    }
}
