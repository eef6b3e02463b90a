/*
 * Shows the activity_user_story layout and nothing else; unlike the other screens it sets the
 * layout in onCreate after super.onCreate rather than in parseArguments, and its other hooks do
 * nothing.
 */
package cc.elnoria.app.module.homepage.activity;

import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;

public class UserStoryActivity extends YPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_story);
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }
}
