/*
 * Runs one chat screen for a single contact, a group or a chat room, chosen by the chatType extra
 * (1, 2 or 3). Intent extras are read first, then setupChatMode asks the presenter for the contact
 * or group, and the presenter answers through the View2 callbacks that fill the toolbar and
 * message list. Every outgoing message goes through sendMessageWithCallback, which adds sender,
 * group and push attributes before handing it to the presenter. Two SDK listeners, registered in
 * onCreate and removed in onDestroy, append incoming messages and react to group changes. The
 * restarted flag and messageList are shared between loading, sending and receiving.
 */
package cc.elnoria.app.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.ActivityStack;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.module.PhotoViewActivity;
import cc.elnoria.app.module.chat.contract.ChatContract;
import cc.elnoria.app.module.chat.impl.ChatImpl;
import cc.elnoria.app.module.chat.model.EaseGroupChangeListener;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.module.chat.util.MentionManager;
import cc.elnoria.app.module.chat.util.RedPacketUtils;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.group.activity.AtGroupMemberActivity;
import cc.elnoria.app.module.group.activity.GroupSettingActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.TextViewUtils;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.util.other.KeyboardUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Items;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseChatActivity implements ChatContract.View2 {

    private static final String TAG = "ChatActivity";
    private static final String atSymbol = "@";
    private static final String fullWidthAtSymbol = "＠";

    private String chatId;
    private int chatType;
    /**
     * Default is replaced in readIntentExtras: getStringExtra returns null when key_action is
     * absent, so only callers of startWithAction set a real value.
     */
    private String action = "0";
    /**
     * Set in onRestart and cleared after a send or a red packet ack; while true, a full reload
     * does not jump to the newest message.
     */
    private boolean restarted;

    /**
     * Set once in initViews to a sixth of the window width; for example a 1080 px window gives 180
     * px per check box.
     */
    private int checkBoxWidth;

    /**
     * Created in createSubscription; setupChatMode and onResume call it, so it must exist before
     * they run.
     */
    public ChatContract.Presenter presenter;

    /**
     * Null until onContactLoaded receives a non-null contact; menu clicks and push names fall back
     * while it is null.
     */
    private Contact contact;

    /**
     * Set by onGroupLoaded, onRedPacketResult and the group-changing message types in
     * messageListener; may still be null when a message is sent.
     */
    private YPGroup group;

    /**
     * 群消息中被@位置
     */
    public int atPosition;

    /**
     * The single list backing the adapter: full loads replace it, older pages are prepended,
     * received messages are appended.
     */
    public Items messageList = new Items();

    public static void start(Context context, String userHxId, int chatType) {
        Intent starter = new Intent(context, ChatActivity.class);
        starter.putExtra("userHxId", userHxId);
        starter.putExtra("chatType", chatType);
        context.startActivity(starter);
    }

    /**
     * Starts MainActivity and ChatActivity together so MainActivity sits under the chat in the
     * back stack. An action of "1" makes onGroupLoaded send a group-created announcement once.
     */
    public static void startWithAction(Context context, String userHxId, int chatType, String action) {

        Intent startMainActivity = new Intent(context, MainActivity.class);
        Intent startChatActivity = new Intent(context, ChatActivity.class);
        startChatActivity.putExtra("userHxId", userHxId);
        startChatActivity.putExtra("chatType", chatType);
        startChatActivity.putExtra("key_action", action);

        context.startActivities(new Intent[] {startMainActivity, startChatActivity});
    }

    /**
     * Reuses this instance for a new chat: setIntent must come before readIntentExtras so the new
     * extras are read, and setupChatMode then reloads the contact or group. Listeners are not
     * registered again here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.log(TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        readIntentExtras();
        setupChatMode();
    }

    @Override
    protected Subscription createSubscription() {
        presenter = new ChatImpl(this);
        return presenter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        readIntentExtras();
    }

    /**
     * Missing chatType defaults to 1, the single chat mode.
     */
    private void readIntentExtras() {

        chatId = getIntent().getStringExtra("userHxId");
        chatType = getIntent().getIntExtra("chatType", 1);
        action = getIntent().getStringExtra("key_action");
        Logger2.log(TAG, "userHxId = " + chatId);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Six check boxes share the row in group mode, hence the division by six.
        checkBoxWidth = ScreenUtils.getWindowWidth(this) / 6;

        setupChatMode();
    }

    /**
     * 设置聊天模式，点对点聊天或群聊
     */
    private void setupChatMode() {

        if (chatType == 1){
            llToolbar.setVisibility(View.GONE);

            presenter.loadContact(chatId);
        } else if (chatType == 2) {

            llToolbar.setVisibility(View.VISIBLE);
            actionMenuItem.setIcon(R.drawable.svg_chat_navigation_btn_setting).setTitle(getString(R.string.setting));
            tvTitle.setVisibility(View.GONE);

            presenter.loadGroup(chatId);

            llToolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupSettingActivity.start(ChatActivity.this, chatId, 5);
                }
            });

            setCheckBoxWidths(voiceCheckBox, pictureCheckBox, cameraCheckBox, videoCheckBox, bqmmCheckBox, redPacketCheckBox);
        }
    }

    /**
     * Each check box must live in a LinearLayout, since its layout params are cast to
     * LinearLayout.LayoutParams; any other parent throws ClassCastException.
     */
    private void setCheckBoxWidths(CheckBox... checkBoxes) {

        for (CheckBox checkBox : checkBoxes) {

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
            layoutParams.width = checkBoxWidth;
            checkBox.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onMenuItemClick() {

        if (chatType == 1) {

            if (contact != null) {
                if (contact.isService()) {
                    CallUtils.call(this, contact.getPhone());
                } else {
                    PersonActivity.startActivityByHxId(this, contact.getEaseMobId());
                }
            }
        } else if (chatType == 2){
            GroupSettingActivity.start(this, chatId, 5);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners stay registered for the whole activity life, including while it is stopped;
        // onDestroy removes the same two instances.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger2.log(TAG, "onRestart");
        // onMessagesLoaded reads this to keep the reader's scroll position when coming back to the
        // screen.
        restarted = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opening a group chat clears its mention mark in MentionManager.
        if (chatType == 2) {
            MentionManager.getInstance().removeGroupMark(chatId);
        }

        Logger2.log(TAG, "onResume");
        // Reloads from the newest message each time the screen resumes; loadMore false makes
        // onMessagesLoaded replace the whole list.
        presenter.loadMessages(chatId, chatType, null, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed runnables from insertMention so they cannot touch the views after
        // destroy.
        handler.removeCallbacksAndMessages(null);

        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
    }

    @Override
    protected void refreshMessages() {

        List<ChatMessage> items = (List<ChatMessage>) adapter.getItems();
        if (!ListUtils.isEmpty(items)) {
            ChatMessage firstMessage = items.get(0);
            presenter.loadMessages(chatId, chatType, firstMessage.getMsgId(), true);
        } else {
            ptrFrame.refreshComplete();
        }
    }

    @Override
    protected void sendEmoji(Emoji emoji) {

        // The BQMM helper turns the emoji into a plain text body plus a JSON array;
        // sendAttributedMessage carries both so receivers can rebuild it.
        String messageString = BQMMMessageHelper.getFaceMessageString(emoji);
        JSONArray messageData = BQMMMessageHelper.getFaceMessageData(emoji);
        sendAttributedMessage(messageString, messageData, "facetype");
    }

    @Override
    protected void sendMixedMessage(List<Object> list) {

        String messageString = BQMMMessageHelper.getMixedMessageString(list);
        JSONArray messageData = BQMMMessageHelper.getMixedMessageData(list);
        sendAttributedMessage(messageString, messageData, "emojitype");
    }

    /**
     * Builds a text message whose body is the plain string and tags it with txt_msgType, the
     * msg_data array and announcement "102" before the shared send path.
     */
    private void sendAttributedMessage(@NonNull String messageString, @NonNull JSONArray messageData,
                                       @NonNull String msgType) {
        EMMessage emojiMessage = EMMessage.createTxtSendMessage(messageString, chatId);
        emojiMessage.setAttribute("txt_msgType", msgType);
        emojiMessage.setAttribute("msg_data", messageData);
        emojiMessage.setAttribute("announcement", "102");
        sendMessage(emojiMessage);
    }

    @Override
    protected void sendText(String content) {

        EMMessage message = EMMessage.createTxtSendMessage(content, chatId);
        // The mention list is attached only in group chat and only when MentionManager finds a
        // mention in the text, which needs the user added earlier by insertMention.
        if (chatType == 2 && MentionManager.getInstance().containsMention(content)) {
            message.setAttribute("ext_group_at", MentionManager.getInstance().getMentionedIdsJson(content));
        }
        sendMessage(message);
    }

    @Override
    protected void sendImageMessage(String filePath) {

        EMMessage message = EMMessage.createImageSendMessage(filePath, false, chatId);
        sendMessage(message);
    }

    @Override
    protected void sendVoice(String filePath, int length) {

        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, chatId);
        sendMessage(message);
    }

    @Override
    protected void sendVideo(String videoPath, String thumbPath, int length) {

        Logger2.log(TAG, "sendVideoMessage");
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, length, chatId);
        sendMessage(message);
    }

    /**
     * Sent when the red packet SDK reports success from openRedPacket.
     */
    protected void sendRedPacketMessage(RedPacketInfo packetInfo) {

        EMMessage message = RedPacketUtils.createRedPacketMessage(packetInfo, chatId);
        sendMessage(message);
    }

    /**
     * Used in single chat once the other side's packet has been opened.
     */
    private void sendPersonalRedPacket(RedPacketInfo packetInfo) {

        EMMessage message = RedPacketUtils.createReceivedMessage(packetInfo, chatId);
        sendMessage(message);
    }

    /**
     * 发送领取红包Ack消息
     */
    private void sendRedPacketAck(final RedPacketInfo packetInfo) {

        Logger2.log("sendRedPacketAckMessage", chatId + "");
        final EMMessage message = RedPacketUtils.createRedPacketAckMessage(packetInfo, chatId);
        sendMessageWithCallback(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger2.log("sendRedPacketAckMessage onSuccess");
                restarted = false;
                RedPacketUtils.saveRedPacketOpenedMessage(message, packetInfo, group);

                presenter.loadMessages(chatId, chatType, null, false);
            }

            @Override
            public void onError(int i, String s) {
                Logger2.log("sendRedPacketAckMessage onError " + i + " " + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    protected void sendMessage(EMMessage message) {
        sendMessageWithCallback(message, null);
    }

    /**
     * A null message returns at once and the callback is never called. Chat type decides the
     * attributes: single and group add the user's nickname and avatar, group also adds name, photo
     * and type when group is loaded and switches the message type, chat room only switches the
     * type. Single chat keeps the type the create call gave it.
     */
    protected void sendMessageWithCallback(EMMessage message, EMCallBack emCallBack) {
        if (message == null) {
            return;
        }

        // Push title falls back to the app name while contact or group is not loaded.
        String pushContent = getString(R.string.app_name);
        if (chatType == 1) { // 单聊消息

            message.setAttribute("ext_user_name", AccountHelper.getUserNickname());
            message.setAttribute("ext_user_avatar", AccountHelper.getUserAvatar());

            if (contact != null) {
                pushContent = contact.getNickname();
            }

        } else if (chatType == 2) { // 群消息

            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("ext_user_name", AccountHelper.getUserNickname());
            message.setAttribute("ext_user_avatar", AccountHelper.getUserAvatar());

            if (group != null) {
                message.setAttribute("ext_group_name", group.getGroupName());
                message.setAttribute("ext_group_avatar", group.getPhotoUrl());
                message.setAttribute("ext_group_status_type", group.getGroupType());
                pushContent = group.getGroupName();
            }
        } else if (chatType == 3) { // 聊天室消息

            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        // The summary is computed after the attributes above are set. If building the JSON fails,
        // the error is printed and the message is still sent without em_apns_ext.
        try {
            JSONObject extObject = new JSONObject();
            extObject.put("em_push_name", pushContent);
            extObject.put("em_push_content", ChatMessageUtils.getMessageSummary(message, this));
            message.setAttribute("em_apns_ext", extObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The presenter reports back through onMessageSent, and also through emCallBack when one
        // was given.
        presenter.sendMessage(message, emCallBack);
    }

    @Override
    protected void openRedPacket() {

        RedPacketUtils.sendRedPacket(this, chatType, chatId, new com.ralnebex.redpacketsdk.SendPacketCallback() {
            @Override
            public void onPacketIdGenerated(String s) {
                Logger2.log("onGenerateRedPacketId", s + "");
            }

            @Override
            public void onSendPacketSuccess(RedPacketInfo redPacketInfo) {
                sendRedPacketMessage(redPacketInfo);
            }
        });
    }

    @Override
    protected void openImageMessage(ChatMessage message) {

        RedPacketUtils.openRedPacket(this, message, new com.ralnebex.redpacketui.util.RedPacketLauncher.OpenCallback() {
            @Override
            public void onOpened(RedPacketInfo packetInfo) {

                if (chatType == 1) {
                    sendPersonalRedPacket(packetInfo);
                } else if (chatType == 2) {
                    sendRedPacketAck(packetInfo);
                }
            }

            @Override
            public void showLoading() {
                showDefaultProgressDialog();
            }

            @Override
            public void hideLoading() {
                dismissProgressDialog();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                Logger2.log("openRedPacket", "onError:" + errorCode + " " + errorMsg);
                // The SDK may report an error without calling hideLoading, so the dialog is
                // dismissed here as well.
                dismissProgressDialog();
                showToastSingle(errorMsg);
            }
        });
    }

    @Override
    protected void openFileMessage(ChatMessage currentMessage) {

        List<ChatMessage> items = (List<ChatMessage>) adapter.getItems();

        Map<String, String> imageMap = new LinkedHashMap<>();
        for (ChatMessage message : items) {
            if ("2".equals(message.getType())) {
                imageMap.put(message.getMsgId(), message.getRemoteUrl());
            } else if ("3".equals(message.getType())) {
                // Type "3" messages fall back to the local path while no remote url is set.
                String url = !TextUtils.isEmpty(message.getRemoteUrl()) ? message.getRemoteUrl() : message.getLocalUrl();
                imageMap.put(message.getMsgId(), url);
            }
        }

        List<String> imgMsgIdList = new ArrayList<>();
        ArrayList<String> imgUrlList = new ArrayList<>();
        for (Map.Entry<String, String> entry : imageMap.entrySet()) {

            imgMsgIdList.add(entry.getKey());
            imgUrlList.add(entry.getValue());
        }

        // indexOf gives -1 when the tapped message is not one of the collected types.
        PhotoViewActivity.startAtPosition(this, imgUrlList, imgMsgIdList.indexOf(currentMessage.getMsgId()));
    }

    @Override
    protected void resendMessage(ChatMessage currentMessage) {

        presenter.resendMessage(currentMessage);
    }

    @Override
    public void onMessageDeleted(ChatMessage currentMessage) {
        // Removal depends on how ChatMessage defines equality; the adapter is only refreshed when
        // something was actually removed.
        boolean remove = messageList.remove(currentMessage);
        Logger2.log(TAG, "remove = " + remove);
        if (remove) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFileResult(boolean success, File file) {

        Logger2.log("compress success: " + success);
        sendImageMessage(file.getPath());
    }

    @Override
    public void onGroupLoaded(YPGroup group) {

        if (group != null) {

            this.group = group;
            tvGroupName.setText(group.getGroupName());

            tvMemberCount.setText(getString(R.string.member_count, group.getMemberCount() + 1));

            // Clearing both the field and the extra means a later reload or onNewIntent with the
            // same intent does not send the group-created announcement again.
            if ("1".equals(action)) {
                action = null;
                getIntent().removeExtra("key_action");
                EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.msg_create_group), chatId);
                message.setAttribute("announcement", "103");
                sendMessage(message);
            }
        }
    }

    @Override
    public void onMembersLoaded(boolean success, YPGroup group, String errorMsg) {

        if (success) {

            tvMemberCount.setText(getString(R.string.member_count, group.getMemberCount() + 1));

        } else {
            showToastSingle(errorMsg);
        }
    }

    @Override
    public void onContactLoaded(final Contact contact) {

        if (contact != null) {

            this.contact = contact;
            tvTitle.setText(contact.getNickname());
            tvTitle.setVisibility(View.VISIBLE);

            // Service contacts get a call button, no title icon and no voice or red packet box;
            // the four boxes left keep the one-sixth width, so the row is not stretched.
            if (contact.isService()) {
                actionMenuItem.setIcon(R.drawable.svg_chat_navigation_btn_phone).setTitle(getString(R.string.call));
                actionMenuItem.setVisible(true);

                TextViewUtils.setDrawable(tvTitle, null, 0);
                voiceCheckBox.setVisibility(View.GONE);
                redPacketCheckBox.setVisibility(View.GONE);

                setCheckBoxWidths(pictureCheckBox, cameraCheckBox, videoCheckBox, bqmmCheckBox);

            } else {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.svg_ic_chat_navigation_btn_medium);
                int drawablePadding = ScreenUtils.dp_2_px_int(this, 2);
                TextViewUtils.setDrawable(tvTitle, drawable, drawablePadding);
                actionMenuItem.setVisible(false);

                // contact is final so this listener keeps the loaded contact; profiles open here
                // by user id, while the menu path uses the chat id.
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PersonActivity.startActivity(ChatActivity.this, contact.getUserId());
                    }
                });

                setCheckBoxWidths(voiceCheckBox, pictureCheckBox, cameraCheckBox, videoCheckBox, bqmmCheckBox, redPacketCheckBox);
            }
        }
    }

    @Override
    protected void sendCapturedFile(File file) {
        presenter.sendFile(file);
    }

    @Override
    protected boolean handleTextChanged(CharSequence s, int start, int count) {
        boolean isAtMember = false;
        try {

            if (chatType == 2 && count == 1) {

                String inputString = String.valueOf(s.charAt(start));
                if (atSymbol.equals(inputString) || fullWidthAtSymbol.equals(inputString)) { // 输入@时选择群成员

                    // With count == 1 this is just start, the index of the typed @. For example,
                    // typing @ at index 5 gives 5, and insertMention later replaces the range
                    // 5..6.
                    atPosition = start + count - 1;
                    AtGroupMemberActivity.startForResult(this, chatId, REQUEST_CODE_CARD);
                    isAtMember = true;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return isAtMember;
    }

    @Override
    protected void insertMention(String hxId, String nickname, boolean atCursor) {
        if (chatType != 2) {
            return;
        }

        MentionManager.getInstance().addMentionUser(hxId, nickname);

        // The text comes from the at_group_name resource with the nickname filled in;
        // MentionManager turns it into the span that is inserted.
        String content = getString(R.string.at_group_name, nickname);
        SpannableStringBuilder ssb = MentionManager.getInstance().buildMentionSpannable(this, content);

        Editable edit = editText.getEditableText();

        // From an avatar's long press: the mention goes in at the cursor instead of replacing a
        // typed @.
        if (atCursor) {
            edit.insert(editText.getSelectionStart(), ssb);

            // Stays true for 1500 ms, then the handler resets it; onDestroy drops the reset if the
            // screen closes first.
            skipAtCheck = true;

            KeyboardUtils.showSoftInput(editText);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipAtCheck = false;
                }
            }, 1500);

        } else {
            // Replaces exactly the one @ character recorded in atPosition by handleTextChanged.
            edit.replace(atPosition, atPosition + 1, ssb);

            // The keyboard is shown 100 ms later rather than at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(editText);
                }
            }, 100);
        }
    }

    @Override
    protected void onRedPacketResult() {
        group = GroupHelper.getInstance().getGroup2(chatId);

        if (group != null) {
            Logger2.log("updateChatInfo", group.getGroupName() + "");
            tvGroupName.setText(group.getGroupName());
        }
    }

    @Override
    protected void deleteMessage(ChatMessage message) {

        presenter.deleteMessage(message);
    }

    @Override
    public void onMessagesLoaded(List<ChatMessage> messages, boolean loadMore) {

        Logger2.log("loadMessagesFinish");

        ptrFrame.refreshComplete();

        if (messages != null && messages.size() > 0) {

            if (!loadMore) {

                messageList.clear();

                messageList.addAll(messages);

                if (!restarted) {
                    recyclerView.scrollToPosition(messages.size() - 1);
                }

            } else {
                messageList.addAll(0, messages);
            }

            adapter.setItems(messageList);
            adapter.notifyDataSetChanged();

        } else {

            if (loadMore) {
                showToastSingle(getString(R.string.no_more_messages));
            } else {
                messageList.clear();
                adapter.setItems(messageList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onMessageSent(boolean success, int code, final String errorMsg) {

        // Any send result resets restarted and reloads from the newest message. An error
        // toast is posted to the UI thread.
        restarted = false;
        presenter.loadMessages(chatId, chatType, null, false);

        if (!success) {
            Logger2.log(TAG, "sendMessageFinish " + Thread.currentThread().getName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastSingle(errorMsg);
                }
            });
        }
    }

    /**
     * Group events for this chat. Removal and destruction show a confirm dialog that closes the
     * screen, but only when a ChatActivity is on top and the group id equals chatId. Dialog and
     * label work goes through runOnUiThread.
     */
    private EaseGroupChangeListener groupChangeListener = new EaseGroupChangeListener() {

        @Override
        public void onUserRemoved(String groupId, String groupName) {

            if (ActivityStack.getInstance().getTopActivity() instanceof ChatActivity) {
                if (!TextUtils.isEmpty(chatId) && chatId.equals(groupId)) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showConfirmDialog(ChatActivity.this, getString(R.string.group_leave),
                                    getString(R.string.ok), false, new WITHDialogAction.ActionListener() {
                                @Override
                                public void onClick(WITHDialog dialog, int position) {
                                    // The activity finishes before the dialog is dismissed, both
                                    // in this handler.
                                    ChatActivity.this.finish();

                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                }
            }
        }

        @Override
        public void onGroupDestroyed(String groupId, String groupName) {
            if (ActivityStack.getInstance().getTopActivity() instanceof ChatActivity) {
                if (!TextUtils.isEmpty(chatId) && chatId.equals(groupId)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showConfirmDialog(ChatActivity.this, getString(R.string.group_destroy),
                                    getString(R.string.ok), false, new WITHDialogAction.ActionListener() {
                                @Override
                                public void onClick(WITHDialog dialog, int position) {
                                    ChatActivity.this.finish();

                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                }
            }
        }

        // Unlike the two handlers above, this one does not check the top activity; the count is
        // read from GroupHelper before posting, then shown with the usual plus one.
        @Override
        public void onMemberExited(String groupId, String memberId) {
            if (TextUtils.isEmpty(chatId) || !chatId.equals(groupId)) {
                return;
            }
            final int memberCount = GroupHelper.getInstance().getMemberCount(groupId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvMemberCount.setText(getString(R.string.member_count, memberCount + 1));
                }
            });
        }
    };

    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(final List<EMMessage> messages) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    for (EMMessage msg : messages) {

                        String from;
                        if (msg.getChatType() == EMMessage.ChatType.GroupChat || msg.getChatType() == EMMessage.ChatType.ChatRoom) {
                            from = msg.getTo();
                        } else {
                            from = msg.getFrom();
                        }

                        if (from.equals(chatId) || msg.getTo().equals(chatId)) {

                            ChatMessage message = ChatMessageUtils.buildMessageModel(msg);
                            // Messages that ChatMessageUtils cannot turn into a model are skipped
                            // without being marked read.
                            if (message == null) {
                                continue;
                            }

                            Logger2.log(TAG, "onMessageReceived: " + message.getType());

                            // Types "11", "13" and "15" update the cached group (name, photo url
                            // taken from getPacketTitle, members) and then reload group from
                            // GroupHelper using the conversation id.
                            if ("11".equals(message.getType())) {
                                tvGroupName.setText(message.getGroupName());

                                GroupHelper.getInstance().updateGroupName(from, message.getGroupName());

                                group = GroupHelper.getInstance().getGroup2(from);

                            } else if ("13".equals(message.getType())) {

                                GroupHelper.getInstance().updatePhotoUrl(from, message.getPacketTitle());

                                group = GroupHelper.getInstance().getGroup2(from);

                            } else if ("15".equals(message.getType())) {

                                GroupHelper.getInstance().syncGroupMembers(from);

                                group = GroupHelper.getInstance().getGroup2(from);
                                if (group != null) {
                                    // The member count shown is always getMemberCount() + 1, here
                                    // and in onGroupLoaded, onMembersLoaded and onMemberExited. Keep
                                    // them in step.
                                    tvMemberCount.setText(getString(R.string.member_count, group.getMemberCount() + 1));
                                }
                            }

                            // Captured before the append so the scroll check below knows where the
                            // reader was.
                            int lastPosition = findLastVisibleItemPosition();

                            messageList.add(message);
                            adapter.setItems(messageList);

                            Logger2.log(TAG, "getName " + Thread.currentThread().getName());
                            adapter.notifyDataSetChanged();

                            int lastPosition2 = findLastVisibleItemPosition();
                            Logger2.log(TAG, "lastPosition = " + lastPosition + " " + (messageList.size() - 1) + " " + lastPosition2);
                            // Follows new messages only when the previously last item was visible.
                            // For example with 10 messages the reader sees index 9; after the
                            // append size is 11, 9 >= 9 holds and the list scrolls to 10. A reader
                            // scrolled up to index 5 stays put.
                            if (lastPosition >= messageList.size() - 2) {
                                recyclerView.scrollToPosition(messageList.size() - 1);
                            }
                            // Each message shown here is marked read at once.
                            presenter.markMessageAsRead(msg.getMsgId());
                        }
                    }
                }
            });
        }

        // Command messages are not handled by this listener; onCmdMessage below handles the group
        // money refresh.
        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {

        }
    };

    @Override
    public void onCmdMessage(String action, EMMessage emMessage) {

        if (ActivityStack.getInstance().getTopActivity() instanceof ChatActivity
                && "refresh_group_money_action".equals(action)) {
            presenter.loadMessages(chatId, chatType, null, false);
        }
    }

    @Override
    protected void openImagePicker() {

        Logger2.log(TAG, "loadMedias");
        presenter.loadMedia();
    }

    @Override
    public void onMediaLoaded(List<BaseMedia> list) {
        chatPhotoAdapter.setNewData(list);
    }

    @Override
    protected void sendImages(List<BaseMedia> mediaList) {

        for (BaseMedia media : mediaList) {

            if (!(media instanceof ImageMedia)) {
                return;
            }

            sendImageMessage(((ImageMedia) media).getPath());
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();

        if (chatType == 2) {
            MentionManager.getInstance().removeGroupMark(chatId);
            MentionManager.getInstance().clear();
        }
    }
}
