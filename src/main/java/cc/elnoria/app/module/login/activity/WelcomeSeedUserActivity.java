/*
 * Welcome screen for a newly registered user that carries the source of registration on to the
 * next step. startActivity puts that source in the intent under "key_register_from", initData
 * reads it back, and the next button passes it to AccountAndPasswordSettingActivity. No presenter
 * is used, so createSubscription returns null.
 */
package cc.elnoria.app.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.AccountBaseActivity;
import cc.elnoria.app.core.Subscription;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WelcomeSeedUserActivity extends AccountBaseActivity{

    private TextView nextButton;
    private String registerFrom;

    public static void startActivity(Context context, String registerFrom) {
        Intent intent = new Intent(context, WelcomeSeedUserActivity.class);
        intent.putExtra("key_register_from", registerFrom);
        context.startActivity(intent);
    }
    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        // Sets the layout here, before initViews looks up the next button.
        setContentView(R.layout.activity_welcome_seed_user);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null when the activity was started without the extra; it is still forwarded as is.
        registerFrom = getIntent().getStringExtra("key_register_from");
    }

    @Override
    protected void initViews() {
        nextButton = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                AccountAndPasswordSettingActivity.startActivity(WelcomeSeedUserActivity.this, registerFrom);
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }
}
