/*
 * A form for rating five aspects of living in a complex, with an optional comment, that submits
 * through the presenter. The evaluation id comes from the "evaluate_id" argument. When that is
 * empty, presenter.loadEvaluateId looks it up for the current complex and the answer arrives in
 * onEvaluateIdLoaded. Submitting reads each ExperienceEvaluationView choice, stops at the first
 * unrated aspect, and on success onSubmitted opens EvaluationDetailFragment. The comment field
 * stays unfocusable until it is tapped: a tap focuses it, shows the keyboard and scrolls the form
 * up, and a touch elsewhere in the parent layout drops focus and hides the keyboard again.
 */
package cc.elnoria.app.module.evaluate.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.CreateEvaluate;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPFragment;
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

public class EvaluationCreateFragment extends YPFragment implements EvaluationCreateContract.View2 {
    public ScrollView scrollView;
    /**
     * The y position the scroll view moves to when the comment field is tapped; it is set in
     * onActivityCreated.
     */
    public int scrollTargetY;
    private ExperienceEvaluationView airRating;
    private ExperienceEvaluationView sanitationRating;
    private ExperienceEvaluationView equipmentRating;
    private ExperienceEvaluationView respondRating;
    private ExperienceEvaluationView safeguardRating;
    private EditText contentEditText;
    private TextView submitView;
    private TextView textCountView;//输入文字统计
    private Toolbar toolbar;
    /**
     * Holds the latest choice for each aspect, read at submit time. A value of 0 means the aspect
     * was not rated and blocks submission.
     */
    private int airChoice;
    private int sanitationChoice;
    private int equipmentChoice;
    private int respondChoice;
    private int safeguardChoice;

    private LinearLayout parentLayout;
    private EvaluationCreateContract.Presenter presenter;
    /**
     * Stays empty until the argument or onEvaluateIdLoaded supplies it; submit refuses to send
     * without it.
     */
    private String evaluateId;

    public static EvaluationCreateFragment newInstance(String evaluateId) {
        EvaluationCreateFragment fragment = new EvaluationCreateFragment();
        Bundle args = new Bundle();
        args.putString("evaluate_id", evaluateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new EvaluationCreatePresenterImpl(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the activity-named layout as this fragment's content.
        return inflater.inflate(R.layout.activity_evaluation_create, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.scrollView);
        toolbar = view.findViewById(R.id.toolbar);
        parentLayout = view.findViewById(R.id.ll_parent);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        contentEditText = view.findViewById(R.id.et_content);
        submitView = view.findViewById(R.id.toolbar_end);
        textCountView = view.findViewById(R.id.tv_edit_text_num);
        airRating = view.findViewById(R.id.ee_air);
        airRating.setName(getString(R.string.evaluation_air));
        sanitationRating = view.findViewById(R.id.ee_sanitation);
        sanitationRating.setName(getString(R.string.evaluation_sanitation));
        equipmentRating = view.findViewById(R.id.ee_equipment);
        equipmentRating.setName(getString(R.string.evaluation_equipment));
        respondRating = view.findViewById(R.id.ee_respond);
        respondRating.setName(getString(R.string.evaluation_respond));
        safeguardRating = view.findViewById(R.id.ee_safeguard);
        safeguardRating.setName(getString(R.string.evaluation_safeguard));
        // Starts with the comment field unfocusable, so the keyboard cannot open for it on entry.
        clearFocus();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        evaluateId = getArguments().getString("evaluate_id");

        // The lookup runs only when no id was passed in. The id arrives asynchronously, so a
        // submit made before the reply reaches the "error data" branch.
        if (TextUtils.isEmpty(evaluateId)) {// 未传入id时按当前小区查询
            String complexId = AccountHelper.getCurrentComplexId();
            if (TextUtils.isEmpty(complexId)) {
                showToastSingle("error data");
                getActivity().finish();
            }
            presenter.loadEvaluateId(complexId, AccountHelper.getUserId());
        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressedSupport();
            }
        });
        contentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                int curNum = s.length();
                // Shows the running length; for example, 37 characters gives "37/100". This
                // listener only counts characters and does not limit them.
                textCountView.setText(String.format("%d/100", curNum));
            }
        });
        // The offset is computed by ScreenUtils.dp_2_px_int from 215.
        scrollTargetY = ScreenUtils.dp_2_px_int(getActivity(), 215);//上滑的距离的值

        contentEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The field has to be made focusable again first, because clearFocus turned focus
                // off.
                focusEditText(contentEditText);

                // Posted with a 50 ms delay, so on the main queue it runs after the keyboard
                // request that focusEditText posts with no delay.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, scrollTargetY);
                    }
                }, 50);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //隐藏软键盘
                KeyboardUtils.hideSoftInput(getActivity());
                // Choices are copied into the fields before checking, and validation runs in the
                // order air, sanitation, equipment, respond, safeguard. For example, air 2 with
                // sanitation 0 shows the sanitation prompt and sends nothing.
                airChoice = airRating.getChoose();
                sanitationChoice = sanitationRating.getChoose();
                equipmentChoice = equipmentRating.getChoose();
                respondChoice = respondRating.getChoose();
                safeguardChoice = safeguardRating.getChoose();
                CreateEvaluate createEvaluate = new CreateEvaluate();
                if (airChoice == 0) {
                    showToastSingle(getString(R.string.evaluation_air_no));
                    return;
                } else if (sanitationChoice == 0) {
                    showToastSingle(getString(R.string.evaluation_sanitation_no));
                    return;
                } else if (equipmentChoice == 0) {
                    showToastSingle(getString(R.string.evaluation_equipment_no));
                    return;
                } else if (respondChoice == 0) {
                    showToastSingle(getString(R.string.evaluation_respond_no));
                    return;
                } else if (safeguardChoice == 0) {
                    showToastSingle(getString(R.string.evaluation_safeguard_no));
                    return;
                }
                // The fields map as follows: equipment to hardware, air to living_surrounding,
                // sanitation to public_health, safeguard to insurance and respond to respond.
                // Values go out as strings, so 3 becomes "3".
                createEvaluate.setEvaluate_hardware(String.valueOf(equipmentChoice));
                createEvaluate.setEvaluate_living_surrounding(String.valueOf(airChoice));
                createEvaluate.setEvaluate_respond(String.valueOf(respondChoice));
                createEvaluate.setEvaluate_public_health(String.valueOf(sanitationChoice));
                createEvaluate.setEvaluate_insurance(String.valueOf(safeguardChoice));
                // The comment is trimmed, so text made only of spaces is sent as empty.
                createEvaluate.setEvaluate_comment(contentEditText.getText().toString().trim());

                // Without an id nothing is sent, and a generic toast appears instead.
                if (!TextUtils.isEmpty(evaluateId)) {
                    presenter.submit(evaluateId, createEvaluate);
                } else {
                    showToastSingle("error data");
                }

            }
        });

        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocus();
                KeyboardUtils.hideSoftInputFromView(contentEditText);
                // Returning false leaves the touch unconsumed, so the view's own touch handling
                // still runs after focus is dropped.
                return false;
            }
        });
    }

    /**
     * Re-enables focus before requesting it. The keyboard request is posted, so it runs after this
     * click handler returns.
     */
    private void focusEditText(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(editText);
            }
        });
    }

    /**
     * Removes focus and makes the field unfocusable, so only focusEditText can make it editable
     * again.
     */
    private void clearFocus() {
        contentEditText.clearFocus();
        contentEditText.setFocusable(false);
        contentEditText.setFocusableInTouchMode(false);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Each call shows the leave-confirmation dialog. Only confirming it hides the keyboard and
        // finishes the activity.
        DialogUtils.showPromptDialog(getActivity(), getString(R.string.editor_out_hint), true, new WITHDialogAction.ActionListener() {
            @Override
            public void onClick(WITHDialog dialog, int which) {
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(getActivity());
                getActivity().finish();
            }
        });
        return super.onBackPressedSupport();
    }

    @Override
    public void onSubmitted(boolean status, String msg) {
        if (status) {
            // Success opens the detail fragment for the same id; if there is no id, nothing
            // happens.
            if(!TextUtils.isEmpty(evaluateId)){
                start(EvaluationDetailFragment.newInstance(evaluateId));
            }
        }else{
            showToastSingle(msg);
        }
    }

    @Override
    public void onEvaluateIdLoaded(boolean status, String evaluateId, String msg) {
        // The id is stored whatever the status, so a failed lookup can leave it empty, and submit
        // then shows "error data".
        this.evaluateId = evaluateId;
    }
}
