/*
 * Shows one submitted evaluation as a read-only screen. The id arrives as the "evaluate_id" intent
 * extra that start sets, the presenter created in createSubscription loads that evaluation, and
 * onEvaluateDetailLoaded fills a heading, an optional comment and five face ratings. setFaceRating
 * maps each rating string onto one of four face drawables and labels. initListeners needs
 * presenter and evaluateId to be set already, so createSubscription and initData must run before
 * it.
 */
package cc.elnoria.app.module.evaluate.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.module.evaluate.contract.EvaluationDetailContract;
import cc.elnoria.app.module.evaluate.presenter.EvaluationDetailPresenterImpl;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class EvaluationDetailActivity extends YPActivity implements EvaluationDetailContract.View2 {
    /**
     * These are the four rating levels, sent as strings: 5 is poor, 10 ordinary, 15 content and 20
     * great. Any other value leaves the face and the label as the layout set them.
     */
    private static final int CONTENT = 15;
    private static final int POOR_RATING = 5;
    private static final int ORDINARY_RATING = 10;
    private static final int GREAT_RATING = 20;

    private Toolbar toolbar;
    private String evaluateId;
    private EvaluationDetailContract.Presenter presenter;

    private TextView tvCommunity;
    private TextView tvAirTip;
    private TextView tvSanitationTip;
    private TextView tvEquipmentTip;
    private TextView tvRespondTip;
    private TextView tvSafeguardTip;
    private ImageView imAir;
    private ImageView imSanitation;
    private ImageView imEquipment;
    private ImageView imRespond;
    private ImageView imSafeguard;
    private TextView tvContent;

    /**
     * The extra key here must match the one initData reads.
     */
    public static void start(Activity activity, String evaluateId) {
        Intent intent = new Intent(activity, EvaluationDetailActivity.class);
        intent.putExtra("evaluate_id", evaluateId);
        activity.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new EvaluationDetailPresenterImpl(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The layout is set here because the lookups in initViews need it to be in place first.
        setContentView(R.layout.activity_evaluation_detail);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        evaluateId = getIntent().getStringExtra("evaluate_id");
        // A missing or empty id shows a toast and closes the screen.
        if(TextUtils.isEmpty(evaluateId)){
            showToastSingle("error data");
            finish();
        }
    }

    @Override
    protected void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);

        tvCommunity = findViewById(R.id.tv_community);
        tvAirTip = findViewById(R.id.tv_air_tip);
        tvSanitationTip = findViewById(R.id.tv_sanitation_tip);
        tvEquipmentTip = findViewById(R.id.tv_equipment_tip);
        tvRespondTip = findViewById(R.id.tv_respond_tip);
        tvSafeguardTip = findViewById(R.id.tv_safeguard_tip);
        tvContent = findViewById(R.id.tv_content);
        imAir = findViewById(R.id.im_air);
        imSanitation = findViewById(R.id.im_sanitation);
        imEquipment = findViewById(R.id.im_equipment);
        imRespond = findViewById(R.id.im_respond);
        imSafeguard = findViewById(R.id.im_safeguard);
    }

    @Override
    protected void initListeners() {
        // Loading starts here, so it uses the id that initData read.
        presenter.loadEvaluateDetail(evaluateId);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    /**
     * Parses the rating and picks the face and label for that level. Input that cannot be parsed
     * counts as poor, and that includes null, which parseInt rejects. For example, "abc" becomes
     * 5, which gives face 1 and the discontent label. A number with no matching level, such as
     * "12", changes nothing.
     */
    private void setFaceRating(String rating, ImageView button, TextView textView) {
        int score;
        try {
            score = Integer.parseInt(rating);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            score = POOR_RATING;// 发生异常默认为最差
        }
        if (score == POOR_RATING) {
            button.setBackground(getResources().getDrawable(R.drawable.svg_ic_face_choose_1));
            textView.setText(R.string.discontent);
        } else if (score == ORDINARY_RATING) {
            button.setBackground(getResources().getDrawable(R.drawable.svg_ic_face_choose_2));
            textView.setText(R.string.ordinary);
        } else if (score == CONTENT) {
            button.setBackground(getResources().getDrawable(R.drawable.svg_ic_face_choose_3));
            textView.setText(R.string.content);
        } else if (score == GREAT_RATING) {
            button.setBackground(getResources().getDrawable(R.drawable.svg_ic_face_choose_4));
            textView.setText(R.string.great);
        }
    }

    @Override
    public void onEvaluateDetailLoaded(boolean status, EvaluateInfoResponseJE evaluateInfoResponseJE, String msg) {
        if (status) {
            // The heading comes from the year_month format string, with year, month and complex
            // name as its three arguments.
            tvCommunity.setText(String.format(getString(R.string.year_month), evaluateInfoResponseJE.getEvaluate_year(), evaluateInfoResponseJE.getEvaluate_month(), evaluateInfoResponseJE.getComplex().getComplex_name()));
            // An empty comment hides the text view rather than leaving blank space.
            if (TextUtils.isEmpty(evaluateInfoResponseJE.getEvaluate_comment())) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(evaluateInfoResponseJE.getEvaluate_comment());
            }
            // Server fields pair with views as follows: respond to respond, hardware to equipment,
            // insurance to safeguard, living_surrounding to air and public_health to sanitation.
            // This is the same pairing the create form submits.
            setFaceRating(evaluateInfoResponseJE.getEvaluate_respond(),imRespond,tvRespondTip);
            setFaceRating(evaluateInfoResponseJE.getEvaluate_hardware(),imEquipment,tvEquipmentTip);
            setFaceRating(evaluateInfoResponseJE.getEvaluate_insurance(),imSafeguard,tvSafeguardTip);
            setFaceRating(evaluateInfoResponseJE.getEvaluate_living_surrounding(),imAir,tvAirTip);
            setFaceRating(evaluateInfoResponseJE.getEvaluate_public_health(),imSanitation,tvSanitationTip);
        } else {
            // On failure only the message is shown, and the views keep their layout defaults.
            showToastSingle(msg);
        }
    }
}
