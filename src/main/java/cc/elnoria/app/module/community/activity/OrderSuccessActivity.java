/*
 * Confirms a submitted appointment and offers follow-up actions: viewing the appointment, editing
 * the profile, or joining the community's fan group. initData parses the JSON string passed in by
 * the booking screen and keeps the appointment id and an optional group. It sets hideGroup
 * whenever no usable group comes out of that parse, and initViews removes the group row based on
 * that flag. The click handlers then use appointment_id and group as parsed.
 */
package cc.elnoria.app.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.module.person.activity.OrderDetailActivity;
import cc.elnoria.app.module.person.activity.PersonEditActivity;
import cc.elnoria.app.module.search.fragment.GroupDetailDialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class OrderSuccessActivity extends YPActivity {

    public static void start(Context context, String data, String name) {
        Intent intent = new Intent(context, OrderSuccessActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private GroupResponseJE group;
    private String name;

    private TextView joinView, groupNameView, editInfoView, titleView;
    private ImageView closeView;

    private RelativeLayout groupLayout;
    private String appointment_id;

    /**
     * Set to true on every path where the group cannot be shown; once true it is never reset.
     */
    private boolean hideGroup = false;

    @Override
    protected void parseArguments(Bundle arguments) {
        setContentView(R.layout.activity_order_success);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("name");
        String json = getIntent().getStringExtra("data");

        // Blank data marks the group as hidden before parsing, so the flag stays set whatever the
        // parse below does.
        if (TextUtils.isEmpty(json)) {
            hideGroup = true;
        }

        // Any exception from parsing or from the key lookups falls to the outer catch and hides
        // the group.
        try {
            JSONObject jsonObject = JSON.parseObject(json);

            // Without a fans_group key the group section is hidden.
            if (jsonObject.containsKey("fans_group")) {
                // A null fans_group value makes toString throw, which the outer handler catches.
                String g = jsonObject.get("fans_group").toString();
                if (TextUtils.isEmpty(g)) {
                    hideGroup = true;
                } else {
                    try {
                        // A group string that does not map onto GroupResponseJE hides the row, but
                        // appointment_id is still read below.
                        group = JSON.parseObject(g, GroupResponseJE.class);
                    } catch (Exception e) {
                        hideGroup = true;
                    }

                }
            } else {
                hideGroup = true;
            }

            // Without this key appointment_id stays null and is passed to the detail screen as
            // null.
            if (jsonObject.containsKey("appointment_id")) {
                appointment_id = jsonObject.getString("appointment_id");
            }

        } catch (Exception e) {
            hideGroup = true;
        }
    }

    @Override
    protected void initViews() {

        titleView = (TextView) findViewById(R.id.toolbar_middle_title);

        joinView = (TextView) findViewById(R.id.tv_join);
        groupNameView = (TextView) findViewById(R.id.tv_name);

        editInfoView = (TextView) findViewById(R.id.tv_edit_info);
        closeView = (ImageView) findViewById(R.id.toolbar_close);

        groupLayout = (RelativeLayout) findViewById(R.id.rl_group);

        // String.format prints a null name as "null" before the suffix.
        groupNameView.setText(String.format("%s粉丝群", name));

        // The row is visible by default and is only removed when parsing has flagged it.
        if (hideGroup) {
            groupLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the appointment detail using the id read in initData.
                OrderDetailActivity.startActivity(OrderSuccessActivity.this, appointment_id);
            }
        });

        editInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Closes this screen before opening profile editing with the key_setting argument.
                finish();
                PersonEditActivity.startActivity(OrderSuccessActivity.this, "key_setting");
            }
        });

        joinView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog appears only when getGroup returns a non-null group; otherwise the
                // tap does nothing.
                YPGroup onePieceGroup = YPGroup.getGroup(group);
                if (null != onePieceGroup) {
                    GroupDetailDialogFragment groupDetailDialogFragment = GroupDetailDialogFragment.newInstance(onePieceGroup);
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    groupDetailDialogFragment.show(supportFragmentManager, "group");
                    if (VdsAgent.isRightClass("cc/elnoria/app/module/search/fragment/GroupDetailDialogFragment", "show",
                            "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                            "android/support/v4/app/DialogFragment")) {
                        VdsAgent.showDialogFragment((DialogFragment) groupDetailDialogFragment, supportFragmentManager, "group");
                    }
                }
            }
        });
    }

    @Override
    protected Subscription createSubscription() {
        // No presenter backs this screen, so there is nothing to subscribe.
        return null;
    }

}
