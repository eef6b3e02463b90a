/*
 * Hosts the group creation flow in one container, with GroupCreateTypeSelectFragment as its first
 * screen. It has no presenter and reads no arguments.
 */
package cc.elnoria.app.module.group.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.group.fragment.GroupCreateTypeSelectFragment;

public class GroupCreateActivity extends YPActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GroupCreateActivity.class));
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_create);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // Loads the root fragment only when none is held yet, so a fragment restored after the
        // activity is recreated is not added a second time.
        if (null == findFragment(GroupCreateTypeSelectFragment.class))
            loadRootFragment(R.id.fl_container, GroupCreateTypeSelectFragment.newInstance());
    }
}
