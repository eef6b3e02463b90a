/*
 * Hosts CommunityListFragment in a container and has no data, views or presenter of its own. The
 * fragment is created with the argument "0" only when none is found, so a fragment that already
 * exists, for example after the activity is recreated, is kept instead of stacking a second copy
 * over it.
 */
package cc.elnoria.app.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.community.fragment.CommunityListFragment;

public class CommunityListActivity extends YPActivity {

    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, CommunityListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        setContentView(R.layout.activity_community_list);
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // A non-null result means the fragment is already attached to this activity.
        CommunityListFragment cityListFragment = findFragment(CommunityListFragment.class);
        if (cityListFragment == null) {
            loadRootFragment(R.id.fl_container, CommunityListFragment.newInstance("0"));
        }
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }
}
