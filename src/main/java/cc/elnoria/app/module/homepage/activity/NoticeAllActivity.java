/*
 * Shows every notice by loading NoticeAllFragment into the fragment_container of the
 * activity_notice_all layout; the activity keeps no state of its own and returns null from
 * createSubscription.
 */
package cc.elnoria.app.module.homepage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.homepage.fragment.NoticeAllFragment;

public class NoticeAllActivity extends YPActivity {
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, NoticeAllActivity.class);

        // Request code is fixed at 1, the same value NoticeCommunityActivity uses, so
        // onActivityResult cannot tell these two apart by code.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice_all);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        loadRootFragment(R.id.fragment_container, NoticeAllFragment.newInstance());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }
}
