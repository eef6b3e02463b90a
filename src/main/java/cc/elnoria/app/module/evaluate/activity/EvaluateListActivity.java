/*
 * Shows the evaluation list by loading EvaluateListFragment as the root fragment, with no
 * presenter of its own. Results for requests started through this activity arrive here and are
 * passed on to that fragment.
 */
package cc.elnoria.app.module.evaluate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.evaluate.fragment.EvaluateListFragment;

/**
 * 评价列表页面
 */
public class EvaluateListActivity extends YPActivity {
    private EvaluateListFragment listFragment;

    /**
     * 打开页面
     *
     * @param context 上下文
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, EvaluateListActivity.class));
    }

    @Override
    protected void parseArguments(Bundle argument) {
        setContentView(R.layout.activity_evaluate);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle data) {

    }

    @Override
    protected void initListeners() {
        // The fragment is created here in initListeners; initData is left empty.
        listFragment = EvaluateListFragment.newInstance();
        loadRootFragment(R.id.fragment_container, listFragment);
    }

    @Override
    protected Subscription createSubscription() {
        // Null because this screen has no presenter to subscribe.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards the case where the fragment has not been created yet.
        if (listFragment != null) {
            listFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
