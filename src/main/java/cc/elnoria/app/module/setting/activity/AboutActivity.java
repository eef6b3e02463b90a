/*
 * Shows an About screen whose only dynamic content is the app version text. startActivity launches
 * it from any Context. The base activity's hooks set the layout and title, find the version view,
 * and fill it in.
 */
package cc.elnoria.app.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.util.other.AppInfo;

public class AboutActivity extends YPToolBarActivity {

    public TextView versionText;

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, AboutActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void parseArguments(Bundle args) {
        setContentViewWithTitle(R.layout.activity_about, R.string.about);
    }

    @Override
    protected void initViews() {
        versionText = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    protected void initListeners() {
        // Relies on initViews having already set versionText; the version name from AppInfo is
        // formatted into the app_version string resource.
        versionText.setText(getString(R.string.app_version, AppInfo.getVersionName()));
    }

    @Override
    protected void initData(Bundle args) {

    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

}
