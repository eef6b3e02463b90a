/*
 * Bottom-sheet dialog where the user rates five aspects of their stay, adds a free-text comment
 * and submits it for the evaluation id passed in its arguments. setupPage reads that id,
 * onViewCreated binds and labels the rating widgets, and onActivityCreated wires the listeners.
 * Submission goes through the presenter built in createSubscription while a loading dialog is
 * shown. The presenter answers through onSubmitted, which closes the loading dialog and then
 * either dismisses this dialog or shows the error.
 */
package cc.elnoria.app.module.mainpanel.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.CreateEvaluate;
import cc.elnoria.app.core.BaseDialogFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.evaluate.contract.EvaluationCreateContract;
import cc.elnoria.app.module.evaluate.presenter.EvaluationCreatePresenterImpl;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.OnNoDoubleClickListener;
import cc.elnoria.app.widget.ExperienceEvaluationView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class EvaluateDialogFragment extends BaseDialogFragment implements EvaluationCreateContract.View2 {
    private TextView submitView;
    private ImageView closeView;
    private EditText contentView;
    private ExperienceEvaluationView airRating;//空气环境
    private ExperienceEvaluationView sanitationRating;//公共卫生
    private ExperienceEvaluationView equipmentRating;//设备设施
    private ExperienceEvaluationView respondRating;//响应速度
    private ExperienceEvaluationView safeguardRating;//安全保障

    private String evaluateId;
    /**
     * Scores are read from the rating widgets at submit time; 0 means no choice was made for that
     * aspect.
     */
    private int airScore, sanitationScore, equipmentScore, respondScore, safeguardScore;

    private EvaluationCreateContract.Presenter presenter;

    /**
     * Stores the id under the "evaluateId" key so that setupPage can read it back; an empty id
     * later blocks submission with an error toast.
     */
    public static EvaluateDialogFragment newInstance(String evaluateId) {
        EvaluateDialogFragment fragment = new EvaluateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("evaluateId", evaluateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter gets this fragment as its view so that onSubmitted receives the result,
        // and the same object is returned as the subscription.
        presenter = new EvaluationCreatePresenterImpl(this);
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Anchors the dialog to the bottom edge at full screen width and replaces the default
        // window background with a transparent one, so only the inflated layout is drawn.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside or pressing back closes the dialog without submitting anything.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(true);
        View root = inflater.inflate(R.layout.fragment_evaluate_dialog, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        airRating = getView().findViewById(R.id.ee_air);
        airRating.setName(getString(R.string.evaluation_air));
        sanitationRating = getView().findViewById(R.id.ee_sanitation);
        sanitationRating.setName(getString(R.string.evaluation_sanitation));
        equipmentRating = getView().findViewById(R.id.ee_equipment);
        equipmentRating.setName(getString(R.string.evaluation_equipment));
        respondRating = getView().findViewById(R.id.ee_respond);
        respondRating.setName(getString(R.string.evaluation_respond));
        safeguardRating = getView().findViewById(R.id.ee_safeguard);
        safeguardRating.setName(getString(R.string.evaluation_safeguard));

        submitView = getView().findViewById(R.id.tv_submit);
        contentView = getView().findViewById(R.id.et_content);
        closeView = getView().findViewById(R.id.iv_close);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.showKeyboard(contentView);
                    }
                }, 120);
            }
        });

        closeView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                // Scores are read fresh on each tap, so ratings changed after a failed attempt are
                // picked up.
                airScore = airRating.getChoose();
                sanitationScore = sanitationRating.getChoose();
                equipmentScore = equipmentRating.getChoose();
                respondScore = respondRating.getChoose();
                safeguardScore = safeguardRating.getChoose();

                CreateEvaluate evaluate = new CreateEvaluate();
                // Checks run in display order and stop at the first aspect left at 0. For example,
                // air 4, sanitation 0 and equipment 0 show only the sanitation toast, and nothing
                // is sent.
                if (airScore == 0) {
                    showToastResId(R.string.evaluation_air_no);
                } else if (sanitationScore == 0) {
                    showToastResId(R.string.evaluation_sanitation_no);
                } else if (equipmentScore == 0) {
                    showToastResId(R.string.evaluation_equipment_no);
                } else if (respondScore == 0) {
                    showToastResId(R.string.evaluation_respond_no);
                } else if (safeguardScore == 0) {
                    showToastResId(R.string.evaluation_safeguard_no);
                } else {
                    // Each score is sent as a string under the server field for its aspect. The
                    // field names differ from the widget names: air goes to living_surrounding,
                    // sanitation to public_health and safeguard to insurance.
                    evaluate.setEvaluate_hardware(String.valueOf(equipmentScore));//设备设施
                    evaluate.setEvaluate_living_surrounding(String.valueOf(airScore));//空气环境
                    evaluate.setEvaluate_respond(String.valueOf(respondScore));//响应速度
                    evaluate.setEvaluate_public_health(String.valueOf(sanitationScore));//公共卫生
                    evaluate.setEvaluate_insurance(String.valueOf(safeguardScore));//安全保障
                    // The comment is optional and trimmed; an empty comment is sent as an empty
                    // string.
                    evaluate.setEvaluate_comment(contentView.getText().toString().trim());
                    // The loading dialog is shown only when a request is actually sent;
                    // onSubmitted closes it.
                    if (!TextUtils.isEmpty(evaluateId)) {
                        showLoadingDialog(false);
                        presenter.submit(evaluateId, evaluate);
                    } else {
                        showToast("error data");
                    }
                }
            }
        });
    }

    @Override
    protected void setupPage(Bundle savedInstanceState) {
        // Fills evaluateId from the arguments written by newInstance; submission depends on it
        // being non-empty.
        evaluateId = getArguments().getString("evaluateId");
    }

    @Override
    public void onEvaluateIdLoaded(boolean succeed, String evaluateId, String msg) {
    }

    @Override
    public void onSubmitted(boolean succeed, String msg) {
        // The loading dialog closes on both outcomes. On failure the rating dialog stays open with
        // the server message, so the user can try again.
        dismissDialog();
        if (succeed) {
            dismiss();
        } else {
            showToast(msg);
        }
    }

}
