/*
 * Opens the activity ticket screen. startActivity launches it with no extras, parseArguments sets
 * the layout, and initListeners places a new ActivityTicketFragment into the container.
 */
package cc.elnoria.app.module.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.elnoria.app.R;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.person.fragment.ActivityTicketFragment;

/**
 * 活动票码
 */
public class ActivityTicketActivity extends YPActivity {

  public static void startActivity(Context context){
    Intent intent= new Intent(context,ActivityTicketActivity.class);
    context.startActivity(intent);
  }

  @Override protected Subscription createSubscription() {
    return null;
  }

  @Override protected void parseArguments(Bundle savedInstanceState) {
    setContentView(R.layout.activity_activity_ticket);
  }

  @Override protected void initViews() {

  }

  @Override protected void initData(Bundle savedInstanceState) {

  }

  @Override protected void initListeners() {
    // The fragment goes into fragment_container, a view in the layout set in parseArguments, so
    // that layout must already be in place.
    loadRootFragment(R.id.fragment_container, ActivityTicketFragment.newInstance());
  }
}
