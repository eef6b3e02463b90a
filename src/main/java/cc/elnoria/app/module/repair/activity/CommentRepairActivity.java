/*
 * Collects a rating for a finished repair on three one-to-five scales plus a free-text remark, and
 * hands them to a presenter for upload. The three RatingBar listeners keep quality, dealTimeScore
 * and serviceScore in step with their bars and show a word label for each score. The submit button
 * copies those fields and the trimmed text into the shared scores map, then passes it with
 * repairId and userId (read from the launching Intent) to the presenter and shows a progress
 * dialog. The presenter answers through onCommentSubmitted, which closes the screen with RESULT_OK
 * on success or shows the error message.
 */
package cc.elnoria.app.module.repair.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.repair.contract.CommentRepairContract;
import cc.elnoria.app.module.repair.presenter.CommentRepairPresenter;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.SimpleTextWatcher;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

/**
 * 评价界面
 */
public class CommentRepairActivity extends YPActivity implements CommentRepairContract.View2 {

    /**
     * Map keys under which the submit handler stores each value; the presenter hands the whole map
     * to RetrofitClient.buildJsonBody, so these become the request's field names.
     */
    private static final String REPAIR_SCORE_QUANTITY_KEY          = "repair_score_quantity";
    private static final String REPAIR_SCORE_RESPONSE_TIME_KEY     = "repair_score_response_time";
    private static final String REPAIR_SCORE_SERVICE_KEY           = "repair_score_service";
    private static final String REPAIR_SCORE_COMMENT_KEY           = "repair_score_comment";


    private Toolbar toolbar;
    private TextView submitButton;

    private TextView textCountView;
    private EditText contentEdit;

    private RatingBar qualityBar;
    private RatingBar dealTimeBar;
    private RatingBar serviceBar;

    private TextView qualityText;
    private TextView dealTimeText;
    private TextView serviceText;

    /**
     * All three start at 1, matching the listeners' floor, and change only when a rating listener
     * fires, so a bar the user never touches is sent as 1.
     */
    private int quality = 1;
    private int serviceScore = 1;
    private int dealTimeScore = 1;
    private String repairId;
    private String userId;

    private CommentRepairContract.Presenter presenter;

    /**
     * Reused across submits; every submit overwrites all four keys before sending, so no value
     * from an earlier attempt is left in the map.
     */
    private HashMap<String,String> scores = new HashMap<String,String>();

    /**
     * Launches the screen for a result with request code 1; the caller receives RESULT_OK either
     * after a confirmed back press or after a successful submit.
     */
    public static void start(Activity from, String repairId,String userId) {
        Intent intent = new Intent(from, CommentRepairActivity.class);
        intent.putExtra("repairId",repairId);
        intent.putExtra("userId",userId);
        from.startActivityForResult(intent, 1);
    }

    @Override
    protected Subscription createSubscription() {
        // The presenter is kept in a field as well as returned, because the submit handler calls
        // it directly; it must exist before the first click.
        presenter = new CommentRepairPresenter(this);
        return presenter;
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // initViews looks up its views in this layout, so the content view has to be set before
        // initViews runs.
        setContentView(R.layout.activity_comment_repair);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Both ids come from the extras written by start(); if a caller launches the screen
        // without them they stay null and are passed to the presenter as they are.
        repairId = getIntent().getStringExtra("repairId");
        userId = getIntent().getStringExtra("userId");
    }

    @Override
    protected void initViews() {
        toolbar             = (Toolbar) findViewById(R.id.toolbar);
        qualityBar          = (RatingBar)findViewById(R.id.rb_quality);
        dealTimeBar         = (RatingBar)findViewById(R.id.rb_deal_time);
        serviceBar          = (RatingBar)findViewById(R.id.rb_repair_serve);
        qualityText         = (TextView)findViewById(R.id.tv_quality);
        dealTimeText        = (TextView)findViewById(R.id.tv_deal_time);
        serviceText         = (TextView)findViewById(R.id.tv_repair_serve);
        submitButton        = (TextView) findViewById(R.id.toolbar_end);
        textCountView       = (TextView) findViewById(R.id.tv_edit_text_num);
        contentEdit         = (EditText) findViewById(R.id.et_content);
        toolbar.setNavigationIcon(R.drawable.svg_ic_btn_back_black);
    }

    @Override
    protected void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back asks for confirmation first; confirming finishes with RESULT_OK and an
                // empty Intent, the same result a successful submit returns, so the result code
                // alone does not tell the caller which happened.
                DialogUtils.showPromptDialog(CommentRepairActivity.this, getString(R.string.editor_out_hint), true, new WITHDialogAction.ActionListener() {
                    @Override
                    public void onClick(WITHDialog withDialog, int which) {
                        withDialog.dismiss();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                });
            }
        });

        qualityBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @Instrumented
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                VdsAgent.onRatingChanged(this, ratingBar, rating, fromUser);
                // Floors the score at one star: a rating of 0 or 0.5 is reset to 1, and
                // setRating(1) fires this listener again with 1, which passes straight through.
                // Ratings above 1 are truncated by the int cast, so 3.5 gives score 3 and the
                // label for 3.
                if (rating <= 1) {
                    ratingBar.setStepSize(1);
                    ratingBar.setRating(1);
                    rating = 1;
                }
                setScoreText((int)rating, qualityText);
                quality = (int)rating;
            }
        });

        dealTimeBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @Instrumented
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                VdsAgent.onRatingChanged(this, ratingBar, rating, fromUser);
                // Same floor at 1 and int truncation as the quality bar; the result goes to
                // dealTimeScore.
                if (rating <= 1) {
                    ratingBar.setStepSize(1);
                    ratingBar.setRating(1);
                    rating = 1;
                }
                setScoreText((int)rating, dealTimeText);
                dealTimeScore = (int)rating;
            }
        });

        serviceBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            @Instrumented
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                VdsAgent.onRatingChanged(this, ratingBar, rating, fromUser);
                // Same floor at 1 and int truncation as the quality bar; the result goes to
                // serviceScore.
                if (rating <= 1) {
                    ratingBar.setStepSize(1);
                    ratingBar.setRating(1);
                    rating = 1;
                }
                setScoreText((int)rating, serviceText);
                serviceScore = (int)rating;
            }
        });

        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Shows the current length over 100, e.g. 37 characters display as "37/100"; this
                // watcher only updates the counter and does not stop further input.
                textCountView.setText(s.length()+"/100");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Whitespace around the remark is trimmed; an empty or blank remark is sent as the
                // empty string.
                String comment = contentEdit.getText().toString().trim();
                scores.put(REPAIR_SCORE_COMMENT_KEY,comment);
                scores.put(REPAIR_SCORE_QUANTITY_KEY,String.valueOf(quality));
                scores.put(REPAIR_SCORE_RESPONSE_TIME_KEY,String.valueOf(dealTimeScore));
                scores.put(REPAIR_SCORE_SERVICE_KEY,String.valueOf(serviceScore));
                // The progress dialog opens once the request has been started; onCommentSubmitted
                // dismisses it on both success and failure.
                presenter.submitComment(userId,repairId,scores);
                showDefaultProgressDialog();
            }
        });

    }

    /**
     * Maps a score of 1 to 5 to its label string; any other value matches no case and leaves the
     * TextView's text unchanged, and the listeners' floor rules out values below 1.
     */
    private void setScoreText(int score, TextView textView) {
        //1=非常差、2=差、3=一般、4=好、5=非常好
        switch (score) {
            case 1:
                textView.setText(R.string.very_bad);
                break;
            case 2:
                textView.setText(R.string.bad);
                break;
            case 3:
                textView.setText(R.string.ordinary);
                break;
            case 4:
                textView.setText(R.string.good);
                break;
            case 5:
                textView.setText(R.string.very_good);
                break;
        }
    }

    @Override
    public void onCommentSubmitted(boolean success, String msg) {
        // On failure the screen stays open with the entered ratings and text, so the user can
        // submit again.
        dismissProgressDialog();
        if (success){
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }else {
            showToastSingle(msg);
        }
    }
}
