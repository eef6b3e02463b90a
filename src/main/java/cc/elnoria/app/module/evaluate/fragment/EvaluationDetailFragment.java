/*
 * Shows one evaluation record, loaded by its id, with a title line, an optional comment and a face
 * icon and label for each of five rating categories. newInstance puts the id into the fragment
 * arguments, and createSubscription creates the presenter. onViewCreated looks up the views, and
 * onActivityCreated reads the id back and asks the presenter to load it. The presenter answers
 * through onEvaluateDetailLoaded, which fills the views and calls bindFace once per category.
 * Because loading starts in onActivityCreated, the presenter field must already be set and the
 * views already bound by then.
 */
package cc.elnoria.app.module.evaluate.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPFragment;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.module.evaluate.contract.EvaluationDetailContract;
import cc.elnoria.app.module.evaluate.presenter.EvaluationDetailPresenterImpl;

/**
 * 评价详情
 */

public class EvaluationDetailFragment extends YPFragment implements EvaluationDetailContract.View2 {

    /**
     * The four score values each select one face and label in bindFace, in ascending order 5, 10,
     * 15, 20. CONTENT is the 15 step despite lacking the SCORE_ prefix.
     */
    private static final int CONTENT = 15, SCORE_DISCONTENT = 5, SCORE_ORDINARY = 10, SCORE_GREAT = 20;
    private String evaluateId;
    private TextView tvCommunity, tvAirTip, tvEquipmentTip, tvRespondTip, tvSafeguardTip, tvSanitationTip, tvContent;
    private ImageView imAir, imSanitation, imEquipment, imSafeguard, imRespond;
    private Toolbar toolbar;
    private EvaluationDetailContract.Presenter presenter;

    /**
     * The key "evaluate_id" must match the one read in onActivityCreated. Fragment arguments are
     * restored when the fragment is recreated, so the id survives configuration changes.
     */
    public static EvaluationDetailFragment newInstance(String evaluateId) {

        Bundle args = new Bundle();
        args.putString("evaluate_id", evaluateId);
        EvaluationDetailFragment fragment = new EvaluationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Subscription createSubscription() {
        // The same object is kept in the field so later lifecycle methods can call
        // loadEvaluateDetail on it.
        presenter = new EvaluationDetailPresenterImpl(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_evaluation_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The navigation icon is set here, but its click listener is attached only in
        // onActivityCreated.
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
        tvCommunity = view.findViewById(R.id.tv_community);
        tvAirTip = view.findViewById(R.id.tv_air_tip);
        tvSanitationTip = view.findViewById(R.id.tv_sanitation_tip);
        tvEquipmentTip = view.findViewById(R.id.tv_equipment_tip);
        tvRespondTip = view.findViewById(R.id.tv_respond_tip);
        tvSafeguardTip = view.findViewById(R.id.tv_safeguard_tip);
        tvContent = view.findViewById(R.id.tv_content);
        imAir = view.findViewById(R.id.im_air);
        imSanitation = view.findViewById(R.id.im_sanitation);
        imEquipment = view.findViewById(R.id.im_equipment);
        imRespond = view.findViewById(R.id.im_respond);
        imSafeguard = view.findViewById(R.id.im_safeguard);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() returns a bundle only when the fragment was built through newInstance or
        // given arguments some other way.
        evaluateId = getArguments().getString("evaluate_id");
        presenter.loadEvaluateDetail(this.evaluateId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation closes the whole host activity rather than popping this
                // fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Parses the score string and shows the matching face and label. A string that fails to parse,
     * including null, leaves s at 5 and shows the discontent face. For example, "15" shows the
     * third face with the content text, while "12" matches no branch and leaves both views as they
     * were.
     */
    private void bindFace(String score, ImageView face, TextView tip) {
        int s = SCORE_DISCONTENT;
        try {
            s = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (s == SCORE_DISCONTENT) {
            face.setBackground(getResources().getDrawable(R.drawable.svg_ic_face_choose_1));
            tip.setText(R.string.discontent);
        } else if (s == SCORE_ORDINARY) {
            face.setBackground(getResources().getDrawable(R.drawable.svg_ic_face_choose_2));
            tip.setText(R.string.ordinary);
        } else if (s == CONTENT) {
            face.setBackground(getResources().getDrawable(R.drawable.svg_ic_face_choose_3));
            tip.setText(R.string.content);
        } else if (s == SCORE_GREAT) {
            face.setBackground(getResources().getDrawable(R.drawable.svg_ic_face_choose_4));
            tip.setText(R.string.great);
        }
    }

    /**
     * On failure only msg is shown as a toast and evaluateInfo is not read. On success every view
     * is filled from evaluateInfo, and getComplex() must not be null.
     */
    @Override
    public void onEvaluateDetailLoaded(boolean isOk, EvaluateInfoResponseJE evaluateInfo, String msg) {
        if (isOk) {
            // The year_month format string is given the year, the month and the complex name in
            // that order.
            tvCommunity.setText(String.format(getString(R.string.year_month), evaluateInfo.getEvaluate_year(), evaluateInfo.getEvaluate_month(), evaluateInfo.getComplex().getComplex_name()));
            // An empty or null comment hides the text view. The else branch sets it visible again
            // so a reused view is shown again.
            if (TextUtils.isEmpty(evaluateInfo.getEvaluate_comment())) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(evaluateInfo.getEvaluate_comment());
            }
            // Server fields map to the views as follows: respond to respond, hardware to
            // equipment, insurance to safeguard, living surrounding to air, and public health to
            // sanitation.
            bindFace(evaluateInfo.getEvaluate_respond(), imRespond, tvRespondTip);
            bindFace(evaluateInfo.getEvaluate_hardware(), imEquipment, tvEquipmentTip);
            bindFace(evaluateInfo.getEvaluate_insurance(), imSafeguard, tvSafeguardTip);
            bindFace(evaluateInfo.getEvaluate_living_surrounding(), imAir, tvAirTip);
            bindFace(evaluateInfo.getEvaluate_public_health(), imSanitation, tvSanitationTip);
        } else {
            showToastSingle(msg);
        }
    }
}
