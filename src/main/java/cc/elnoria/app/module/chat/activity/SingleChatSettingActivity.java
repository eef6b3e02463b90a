/*
 * Settings screen for a one-to-one chat. It shows the other contact's avatar and nickname. The add
 * button starts group creation with the current user and that contact already selected, and with a
 * default name made from both nicknames.
 */
package cc.elnoria.app.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPToolBarActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.group.activity.GroupSelectMemberActivity;
import cc.elnoria.app.util.image.ImageLoader2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SingleChatSettingActivity extends YPToolBarActivity {

    public ImageView addButton;
    public SimpleDraweeView avatarView;
    public TextView nicknameView;

    private Contact contact;
    /**
     * Preselected member ids, filled once in initData: the current user first, then the contact.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    public static void start(Context context, Contact contact) {
        Intent intent = new Intent(context, SingleChatSettingActivity.class);
        intent.putExtra("key_contact", contact);
        context.startActivity(intent);
    }

    @Override
    protected Subscription createSubscription() {
        return null;
    }

    @Override
    protected void parseArguments(Bundle savedInstanceState) {
        setContentViewWithTitle(R.layout.activity_single_chat_setting, R.string.setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Expects a Contact extra; without one, the next-but-one line fails on null.
        contact = (Contact) getIntent().getSerializableExtra("key_contact");
        selectedIds.add(AccountHelper.getUserEaseMobId());
        selectedIds.add(contact.getEaseMobId());
    }

    @Override
    protected void initViews() {
        addButton = (ImageView) findViewById(R.id.iv_add);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
    }

    @Override
    protected void initListeners() {
        // Shows a placeholder when the contact has no avatar.
        ImageLoader2.setImageOrPlaceholder(avatarView, contact.getAvatar());
        nicknameView.setText(contact.getNickname());
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                String currentNickname = AccountHelper.getUserNickname();
                String chatNickname = contact.getNickname();
                // The default group name joins the two nicknames with a space: for nicknames
                // "userA" and "userB" it is "userA userB".
                GroupSelectMemberActivity.startCreateGroup(SingleChatSettingActivity.this,
                        "1", "1", currentNickname + " " + chatNickname, null, "0", selectedIds);
            }
        });
    }
}
