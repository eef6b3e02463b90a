/*
 * Hosts one evaluation and picks the fragment that fills R.id.fragment_container. If the intent
 * carries no evaluate id, the create fragment opens at once. Otherwise a progress dialog is shown
 * and EvaluateStatusPresenterImpl is asked for the record's status. onEvaluateStatusChecked then
 * loads the create fragment for a new record or the detail fragment for an existing one, or shows
 * a toast on failure. The presenter is built in createSubscription and must already exist when
 * initData calls it.
 */
package cc.elnoria.app.module.evaluate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.evaluate.fragment.EvaluationCreateFragment;
import cc.elnoria.app.module.evaluate.fragment.EvaluationDetailFragment;
import cc.elnoria.app.module.evaluate.contract.EvaluateStatusContract;
import cc.elnoria.app.module.evaluate.presenter.EvaluateStatusPresenterImpl;

public class EvaluateActivity extends YPActivity implements EvaluateStatusContract.View2 {
    private EvaluateStatusContract.Presenter presenter;
    private EvaluationCreateFragment createFragment; // 创建/评价fragment
    private EvaluationDetailFragment detailFragment; // 详情fragment

    /**
     * Read from the intent in initData and reused to build whichever fragment
     * onEvaluateStatusChecked chooses.
     */
    private String evaluateId;

    /**
     * 打开页面
     *
     * @param evaluateId EvaluateID
     */
    public static void start(Activity context, String evaluateId) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("evaluate_id", evaluateId);
        // The caller's onActivityResult receives request code 1 when this screen returns.
        context.startActivityForResult(intent, 1);
    }

    @Override
    protected void parseArguments(Bundle argument) {
        setContentView(R.layout.activity_evaluate2);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData(Bundle data) {
        evaluateId = getIntent().getStringExtra("evaluate_id");
        if (TextUtils.isEmpty(evaluateId)) {
            // With an empty or missing id there is nothing to look up, so the create fragment
            // opens directly and gets that same empty id.
            createFragment = EvaluationCreateFragment.newInstance(evaluateId);
            loadRootFragment(R.id.fragment_container, createFragment);
        } else {
            // The dialog stays up until onEvaluateStatusChecked dismisses it, which it does on
            // success and on failure alike.
            showDefaultProgressDialog();
            presenter.checkEvaluateStatus(evaluateId);
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected Subscription createSubscription() {
        presenter = new EvaluateStatusPresenterImpl(this);
        return presenter;
    }

    @Override
    public void onEvaluateStatusChecked(boolean success, boolean isNew, String msg) {
        dismissProgressDialog();
        if (success) {
            // isNew is true when EvaluateStatusPresenterImpl got no record, a blank status or the
            // status "0".
            if (isNew) {
                createFragment = EvaluationCreateFragment.newInstance(evaluateId);
                loadRootFragment(R.id.fragment_container, createFragment);
            } else {
                detailFragment = EvaluationDetailFragment.newInstance(evaluateId);
                loadRootFragment(R.id.fragment_container, detailFragment);
            }
        } else {
            // On failure no fragment is loaded, so the only feedback is the toast.
            showToastSingle(msg);
        }
    }
}
