/*
 * Hosts the all-activities list as a single AllActivityFragment placed in fragment_container. The
 * two launchers differ only in the request code: startForResult stores it under the "code" extra
 * and initListeners hands it to the fragment, while startActivity stores none.
 */
package cc.elnoria.app.module.homepage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.homepage.fragment.AllActivityFragment;

/**
 * 全部活动页面
 */

public class AllActivityActivity extends YPActivity {

    /**
     * 进入全部活动页面
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AllActivityActivity.class);

        context.startActivity(intent);
    }

    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, AllActivityActivity.class);
        // The request code is kept as an extra so the fragment can read it later, because the
        // result request itself is not visible to it.
        intent.putExtra("code", requestCode);

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recent_activity);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        AllActivityFragment fragment = AllActivityFragment.newInstance();
        // Falls back to 0 when opened through startActivity, so a caller passing request code 0
        // looks the same as a plain launch.
        fragment.setCode(getIntent().getIntExtra("code", 0));
        loadRootFragment(R.id.fragment_container, fragment);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }
}
