/*
 * Full-screen page where a user asks for beta posting rights; it is opened through start with an
 * int flag saying whether a request was already made. The flag travels as an intent extra, is read
 * in initData and sets the button label in initListeners. A tap either repeats the applied toast
 * or asks the presenter made in createSubscription to apply, and the presenter answers through
 * onBetaApplied.
 */
package cc.elnoria.app.module.mainpanel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.module.mainpanel.contract.NoticeContract;
import cc.elnoria.app.module.mainpanel.presenter.BetaVersionPresenter;
import cc.elnoria.app.util.other.ScreenUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ApplyBetaPostActivity extends YPActivity implements NoticeContract.NoticeView {
	/**
	 * Extra key shared by start and initData; if the two disagree the flag always reads as the
	 * default 0.
	 */
	private static final String BETA_APPLIED_KEY = "key_beta_applied";

	public ImageView closeButton;
	public TextView applyButton;
	public int betaApplied;
	public NoticeContract.NoticePresenter presenter;

	@Override
	public boolean statusBarVisible() {
		return false;
	}

	/**
	 * The context must be an Activity: it is cast after startActivity to play the slide-in
	 * transition, so another context type throws ClassCastException.
	 */
	public static void start(Context context, int betaApplied) {
		Intent intent = new Intent(context, ApplyBetaPostActivity.class);
		intent.putExtra(BETA_APPLIED_KEY, betaApplied);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.act_bottom_in, R.anim.hold);
	}

	@Override
	protected Subscription createSubscription() {
		presenter = new BetaVersionPresenter(this);
		return presenter;
	}

	@Override
	protected void parseArguments(Bundle savedInstanceState) {
		ScreenUtils.setFullScreen(this, true);
		setContentView(R.layout.activity_apply_beta_post);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A missing extra yields 0, which the rest of the class treats as not yet applied; only
		// exactly 1 counts as applied.
		betaApplied = getIntent().getIntExtra(BETA_APPLIED_KEY, 0);
	}

	@Override
	protected void initViews() {
		closeButton = findViewById(R.id.iv_close);
		applyButton = findViewById(R.id.tv_apply);
	}

	@Override
	protected void initListeners() {
		// Reads betaApplied, so initData must already have run when this method is called.
		if (betaApplied == 1) {
			applyButton.setText(getString(R.string.has_apply_beta_authority));
		} else {
			applyButton.setText(getString(R.string.apply_beta_authority));
		}

		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Once applied, a tap only repeats the toast and sends no request; the result of a
				// request arrives in onBetaApplied.
				if (betaApplied == 1) {
					showToastSingle(getString(R.string.has_apply_beta_authority));
					return;
				}
				presenter.applyBeta();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	@Override
	public void onBetaApplied(boolean success, String msg) {
		if (success) {
			// Setting the flag here sends later taps into the early-return branch of the click
			// listener, so no second request goes out.
			betaApplied = 1;
			applyButton.setText(getString(R.string.has_apply_beta_authority));
		} else {
			// On failure the flag is left as it was, so the user can tap again and retry.
			showToastSingle(msg);
		}
	}
}
