/*
 * Collects five ratings (air, sanitation, equipment, respond, safeguard) and a free-text comment,
 * and submits them through EvaluationCreatePresenterImpl under an evaluate id. The id comes from
 * the intent. If the intent has none, loadEvaluateId looks it up from the current complex and
 * user, and onEvaluateIdLoaded stores it. Submitting is refused while the id is empty. On success
 * the screen returns RESULT_OK, closes and opens EvaluationDetailActivity for the same id. The
 * comment box stays unfocusable until tapped, and touching the form background drops its focus and
 * hides the keyboard.
 */
package cc.elnoria.app.module.evaluate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.CreateEvaluate;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.evaluate.contract.EvaluationCreateContract;
import cc.elnoria.app.module.evaluate.presenter.EvaluationCreatePresenterImpl;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.widget.ExperienceEvaluationView;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class EvaluationCreateActivity extends YPActivity implements EvaluationCreateContract.View2 {
    public ScrollView scrollView;
    private Toolbar toolbar;
    private TextView submitButton;
    private EditText contentEdit;
    /**
     * Denominator of the character counter; for example 37 characters display as "37/100".
     */
    private final static int MAX_NUMBER = 100;
    private TextView countView;

    private ExperienceEvaluationView airView;
    private ExperienceEvaluationView sanitationView;
    private ExperienceEvaluationView equipmentView;
    private ExperienceEvaluationView respondView;
    private ExperienceEvaluationView safeguardView;
    private LinearLayout parentLayout;
    /**
     * Pixel offset the scroll view moves to when the comment box is tapped; set in initListeners
     * from 215 via ScreenUtils.dp_2_px_int.
     */
    public int scrollTarget;

    /**
     * These are read from the rating views only when submit is tapped; a value of 0 means that
     * aspect was not rated.
     */
    private int airScore;
    private int sanitationScore;
    private int equipmentScore;
    private int respondScore;
    private int safeguardScore;

    private EvaluationCreateContract.Presenter presenter;
    /**
     * Empty until the intent or onEvaluateIdLoaded supplies it; the submit handler checks it
     * before calling the presenter.
     */
    private String evaluateId;

    /**
     * 打开添加页面
     *
     * @param activity activity
     * @param evaluateId EvaluateID
     */
    public static void start(Activity activity, String evaluateId) {
        Intent intent = new Intent(activity, EvaluationCreateActivity.class);
        intent.putExtra("evaluate_id", evaluateId);
        // Request code 1; onSubmitted sets RESULT_OK before this screen finishes.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void parseArguments(Bundle argument) {
        setContentView(R.layout.activity_evaluation_create);
    }

    @Override
    protected void initData(Bundle data) {
        evaluateId = getIntent().getStringExtra("evaluate_id");
        // An id from the intent is used as is; only its absence triggers a lookup.
        if (TextUtils.isEmpty(evaluateId)) {
            String complexId = AccountHelper.getCurrentComplexId();
            // Without a current complex there is nothing to query, so the screen shows the error
            // and closes; return skips the lookup.
            if (TextUtils.isEmpty(complexId)) {
                showToastSingle("error data");
                finish();
                return;
            }
            // The lookup is asynchronous: until onEvaluateIdLoaded runs, evaluateId stays empty
            // and a submit tap only shows the error toast. presenter must already be set by
            // createSubscription.
            presenter.loadEvaluateId(complexId, AccountHelper.getUserId());
        }
    }

    @Override
    protected void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);

        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        contentEdit = (EditText) findViewById(R.id.et_content);
        submitButton = (TextView) findViewById(R.id.toolbar_end);
        countView = (TextView) findViewById(R.id.tv_edit_text_num);

        airView = (ExperienceEvaluationView) findViewById(R.id.ee_air);
        airView.setName(getString(R.string.evaluation_air));
        sanitationView = (ExperienceEvaluationView) findViewById(R.id.ee_sanitation);
        sanitationView.setName(getString(R.string.evaluation_sanitation));
        equipmentView = (ExperienceEvaluationView) findViewById(R.id.ee_equipment);
        equipmentView.setName(getString(R.string.evaluation_equipment));
        respondView = (ExperienceEvaluationView) findViewById(R.id.ee_respond);
        respondView.setName(getString(R.string.evaluation_respond));
        safeguardView = (ExperienceEvaluationView) findViewById(R.id.ee_safeguard);
        safeguardView.setName(getString(R.string.evaluation_safeguard));
        // The comment box starts unfocusable so the keyboard does not appear on entry;
        // focusAndShowKeyboard makes it focusable again.
        clearFocus();
    }

    private void focusAndShowKeyboard(final EditText editText) {
        // 先让输入框可获得焦点并取得焦点，再弹出软键盘
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Posting queues the keyboard request on the view so it runs after the focus request
        // above.
        editText.post(new Runnable() {
            @Override
            public void run() {
            //让它显示出来
                KeyboardUtils.showKeyboard(editText);
            }
        });
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The back arrow goes through the same exit confirmation as the back key.
                onBackPressedSupport();
            }
        });

        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                int number = s.length();
                // The counter is rebuilt from the full text length on every change, for example 5
                // characters give "5/100".
                countView.setText(String.format("%d/%d", number, MAX_NUMBER));
            }
        });

        scrollTarget = ScreenUtils.dp_2_px_int(this, 215);

        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                focusAndShowKeyboard(contentEdit);
                // The scroll is queued 50 ms later than the keyboard request posted by
                // focusAndShowKeyboard, so it runs after it and moves the form to scrollTarget.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollTarget);
                    }
                }, 50);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtils.hideKeyboard(EvaluationCreateActivity.this);
                airScore = airView.getChoose();
                sanitationScore = sanitationView.getChoose();
                equipmentScore = equipmentView.getChoose();
                respondScore = respondView.getChoose();
                safeguardScore = safeguardView.getChoose();

                CreateEvaluate createEvaluate = new CreateEvaluate();
                // Ratings are checked in a fixed order and only the first unrated one is reported;
                // for example, if both sanitation and respond are 0, only the sanitation toast
                // appears.
                if (airScore == 0) {
                    showToastSingle(R.string.evaluation_air_no);
                } else if (sanitationScore == 0) {
                    showToastSingle(R.string.evaluation_sanitation_no);
                } else if (equipmentScore == 0) {
                    showToastSingle(R.string.evaluation_equipment_no);
                } else if (respondScore == 0) {
                    showToastSingle(R.string.evaluation_respond_no);
                } else if (safeguardScore == 0) {
                    showToastSingle(R.string.evaluation_safeguard_no);
                } else {
                    // Views map to fields that have different names: equipment goes to hardware,
                    // air to living_surrounding, sanitation to public_health and safeguard to
                    // insurance. Scores are sent as strings and the comment is trimmed.
                    createEvaluate.setEvaluate_hardware(String.valueOf(equipmentScore));
                    createEvaluate.setEvaluate_living_surrounding(String.valueOf(airScore));
                    createEvaluate.setEvaluate_respond(String.valueOf(respondScore));
                    createEvaluate.setEvaluate_public_health(String.valueOf(sanitationScore));
                    createEvaluate.setEvaluate_insurance(String.valueOf(safeguardScore));
                    createEvaluate.setEvaluate_comment(contentEdit.getText().toString().trim());

                    // An empty id here means the lookup started in initData has not yet returned.
                    if (!TextUtils.isEmpty(evaluateId)) {
                        presenter.submit(evaluateId, createEvaluate);
                    } else {
                        showToastSingle("error data");
                    }
                }
            }
        });
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch on the parent layout drops focus and hides the keyboard; returning
                // false leaves the event unconsumed so normal handling continues.
                clearFocus();
                KeyboardUtils.hideKeyboard(contentEdit);
                return false;
            }
        });
    }

    /**
     * Focusability is turned off as well as focus, so only the comment box's click handler can
     * make it focusable again.
     */
    private void clearFocus() {
        contentEdit.clearFocus();
        contentEdit.setFocusable(false);
        contentEdit.setFocusableInTouchMode(false);
    }


    @Override
    public void onBackPressedSupport() {
        //退出提示
        DialogUtils.showPromptDialog(this, getString(R.string.editor_out_hint), true, new WITHDialogAction.ActionListener() {
            @Override
            public void onClick(WITHDialog dialog, int which) {
                dialog.dismiss();
                KeyboardUtils.hideKeyboard(EvaluationCreateActivity.this);
                finish();
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new EvaluationCreatePresenterImpl(this);
        return presenter;
    }

    @Override
    public void onSubmitted(boolean success, String msg) {
        if (success) {
            // A success with an empty id neither closes the screen nor shows anything.
            if (!TextUtils.isEmpty(evaluateId)) {
                // The caller receives RESULT_OK and this screen finishes, then the detail screen
                // for the same id is started from it.
                setResult(RESULT_OK, new Intent());
                finish();
                EvaluationDetailActivity.start(this, evaluateId);
            }
        } else {
            showToastSingle(msg);
        }

    }

    @Override
    public void onEvaluateIdLoaded(boolean success, String evaluateId, String msg) {
        // The id is replaced by the lookup result, which is empty on failure. On failure msg is
        // shown and the screen closes, as it does when there is no complex.
        this.evaluateId = evaluateId;
        if (!success) {
            showToastSingle(msg);
            finish();
        }
    }
}
