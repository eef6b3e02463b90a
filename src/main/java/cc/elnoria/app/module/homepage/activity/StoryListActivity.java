/*
 * Shows one of two lists chosen by a type code in the launch intent: TYPE_COMMENTS loads
 * StoryCommentListFragment, and any other value loads SearchByGroupNameFragment. Each fragment
 * gets the text extra plus a localized label. startActivity writes both extras, initData copies
 * them into the public fields, and initViews picks the fragment from those fields.
 */
package cc.elnoria.app.module.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.homepage.fragment.StoryCommentListFragment;
import cc.elnoria.app.module.search.fragment.SearchByGroupNameFragment;

public class StoryListActivity extends YPActivity {
    public static final int TYPE_COMMENTS = 1;
    public static final int TYPE_GROUP_SEARCH = 2;

    private static final String TYPE_KEY = "key_type";
    private static final String TEXT_KEY = "key_text";
    public int type;
    public String text;

    public static void startActivity(Context context, int type, String text) {
        Intent intent = new Intent(context, StoryListActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(TEXT_KEY, text);

        context.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_story_list);
    }

    @Override
    protected void initViews() {
        // Reads fields set in initData, so that hook has to run before this one; a type of 0, as
        // from a missing extra, falls through to the group-name search.
        if (type == TYPE_COMMENTS) {
            loadRootFragment(R.id.fragment_container, StoryCommentListFragment.newInstance(text, getString(R.string.user_nickname)));
        } else {
            loadRootFragment(R.id.fragment_container, SearchByGroupNameFragment.newInstance(text, getString(R.string.group_name)));
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra(TYPE_KEY, 0);
        text = getIntent().getStringExtra(TEXT_KEY);
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }
}
