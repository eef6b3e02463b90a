/*
 * Wraps the EMClient chat SDK as a lazily created singleton. init stores the context, builds the
 * options and starts the SDK only in the app's main process. It then installs a notification
 * filter, a connection listener, a group-change listener and a message listener. Incoming messages
 * go to the mention recorder and the EaseNotifier. Command messages carrying the red-packet
 * refresh action go to RedPacketUtils and the event bus. A disconnect for a login on another
 * device clears the account on the UI thread and sends the user to the login screen.
 */
package cc.elnoria.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.elnoria.app.R;
import cc.elnoria.app.common.UserPrefs;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.ChatNotifier;
import cc.elnoria.app.module.chat.model.EaseNotifier;
import cc.elnoria.app.module.chat.util.ChatMessageUtils;
import cc.elnoria.app.module.chat.util.MentionManager;
import cc.elnoria.app.module.chat.util.RedPacketUtils;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.module.login.activity.PhoneNumberLoginActivity;
import cc.elnoria.app.module.mainpanel.activity.MainActivity;
import cc.elnoria.app.util.MiPushUtils;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ProcessUtils;
import cc.elnoria.app.widget.dialog.WITHDialog;
import cc.elnoria.app.widget.dialog.WITHDialogAction;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EMLog;

import java.util.List;

/**
 * HuanXin Sdk Helper class
 *
 */
public class ChatManager {
    private static final String TAG = "ChatManager";
    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static ChatManager instance = null;
    /**
     * Consulted for notification decisions. registerNotificationFilter replaces it during init;
     * AllowAllMessageFilter is kept only if the SDK start runs without that step.
     */
    private MessageFilter messageFilter;
    /**
     * Set by init and read by the process check, the notifier, the chat model and the notification
     * provider; null until init runs.
     */
    private Context appContext = null;

    /**
     * Prevents the SDK from being started twice; it is set only after EMClient init and chat model
     * setup both finish in the main process.
     */
    private boolean sdkInited = false;

    private ChatNotifier chatNotifier = null;
    /**
     * Created in initChatModel through createChatModel; it stays null until the SDK has started,
     * so getChatModel callers must run after that.
     */
    private EaseNotifier chatModel = null;

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The context is stored first because initSdkInMainProcess uses its package name for the
        // process check and initChatModel passes it to the notifier.
        appContext = context;
        chatNotifier = new ChatNotifier(appContext);

        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(true);

        //接收加入群邀请 自动加入
        options.setAutoAcceptGroupInvitation(true);

        options.setAutoLogin(true);

        // 离开群组 删除会话记录信息
        options.setDeleteMessagesAsExitGroup(true);

        //集成小米推送
        options.setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        // Listeners and the filter are installed only when the SDK runs in this process, so a
        // secondary process registers nothing. registerNotificationFilter must come after the SDK
        // start because it calls getChatModel, which is only set there.
        if(initSdkInMainProcess(options)){
            EMClient.getInstance().setDebugMode(false);

            registerNotificationFilter();
            setupConnectionListener();
        }

    }

    /**
     * 初始化环信SDK(仅在主进程中)
     * @param options
     * @return true：若当前进程为主进程，初始化sdk，否则不初始化sdk并返回false
     */
    public boolean initSdkInMainProcess(EMOptions options){
        // A repeated call returns true without re-running the SDK init.
        if(sdkInited){
            return true;
        }
        // The Android main process is named after the package. A null or different name, such as
        // the package name with a colon suffix, means a secondary process.
        String processAppName = ProcessUtils.getProcessName(ProcessUtils.getMyPid());
        if (processAppName == null ||!processAppName.equalsIgnoreCase(appContext.getPackageName())) {
            Logger2.e(TAG, "enter the service process!");
            return false;
        }

        // The SDK is initialised before initChatModel, and sdkInited is set only after both, so a
        // failure between them leaves the flag false.
        EMClient.getInstance().init(appContext, options);
        initChatModel();
        // This allow-all filter is kept only if no filter was set earlier; init replaces it right
        // after this method returns true.
        if (messageFilter == null) {
            messageFilter = new AllowAllMessageFilter();
        }
        sdkInited = true;
        return true;
    }

    private void registerMessageListener() {
        EMMessageListener messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                //判读@消息
                for (EMMessage msg : messages) {
                    // Each message is first checked for @ mentions by MentionManager, then passed
                    // to the chat model's onNewMessage.
                    MentionManager.getInstance().recordAtGroup(msg);
                    getChatModel().onNewMessage(msg);
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                Logger2.e(TAG, "onCmdMessageReceived" + messages.get(0).getBody().toString());
                for (EMMessage msg : messages) {
                    EMCmdMessageBody body = (EMCmdMessageBody) msg.getBody();
                    String action = body.action();
                    // Only the red-packet refresh action is handled: the ack goes to
                    // RedPacketUtils, then the same action and message are posted on the event
                    // bus. Every other command action is ignored.
                    if ("refresh_group_money_action".equals(action)) {
                        //透传红包消息
                        Logger2.e(TAG, "RedPacketUtil.receiveRedPacketAckMessage");
                        RedPacketUtils.handleRedPacketAck(msg);
                        EventPoster.postCmdMessage(action, msg);
                    }
                }
            }


            @Override
            public void onMessageDelivered(List<EMMessage> messages) {}

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {}

            @Override
            public void onMessageRead(List<EMMessage> messages) {}

            @Override
            public void onMessageChanged(EMMessage message, Object change) { }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Installs a settings-driven filter and a notification text provider, both of which read
     * chatNotifier and appContext set in init.
     */
    private void registerNotificationFilter() {
        setMessageFilter(new MessageFilter() {
                             @Override
                             public boolean isNotificationEnabled() {
                                 return chatNotifier.isNotificationAllowed();
                             }

                             @Override
                             public boolean isSoundEnabled(EMMessage message) {
                                 return chatNotifier.isSoundAllowed();
                             }

                             @Override
                             public boolean isVibrationEnabled(EMMessage message) {
                                 return chatNotifier.isVibrateAllowed();
                             }

                             @Override
                             public boolean shouldNotify(EMMessage message) {
                                 // With no message, only the global message-notify setting
                                 // decides. With a message, that setting is checked first, and a
                                 // disabled setting always yields false.
                                 if(message == null ){
                                     return chatNotifier.isMessageNotifyAllowed();
                                 }else{
                                     if(!chatNotifier.isMessageNotifyAllowed()){
                                         return false;
                                     }
                                     List<String> noPushGroupsList = null;
                                     String key = null;
                                     // Group chats are muted per group: the key is the group id
                                     // from the message's to field, checked against the SDK's
                                     // no-push group list. For other chat types the list stays
                                     // null and the result is true. For example, a group message
                                     // to g1 with the no-push list [g1] gives false, while a
                                     // one-to-one message gives true.
                                     if(message.getChatType() == EMMessage.ChatType.GroupChat){
                                         key = message.getTo();
                                         noPushGroupsList = EMClient.getInstance().pushManager().getNoPushGroups();
                                     }else if(message.getChatType() == EMMessage.ChatType.Chat){
                                         key = message.getFrom();
                                     }
                                     return noPushGroupsList == null  || !noPushGroupsList.contains(key);
                                 }
                             }
                         }
        );

        // Supplies the title, icon, text and tap intent for each notified message; getLatestText
        // returns null.
        getChatModel().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            @Override
            public String getTitle(EMMessage message) {
                // Single chats take the title from the ext_user_name attribute and all other types
                // from ext_group_name; a missing attribute gives an empty title.
                return  message.getChatType() == EMMessage.ChatType.Chat? message.getStringAttribute("ext_user_name",""): message.getStringAttribute("ext_group_name","");
                                    }

                                    @Override
                                    public int getSmallIcon(EMMessage message) {
                                        return R.drawable.ic_launcher;
                                    }

                                    @Override
                                    public String getDisplayedText(EMMessage message) {
                                        // 设置状态栏的消息提示，可以根据message的类型做相应提示
                                        return ChatMessageUtils.getMessageSummary(message, appContext);
                                    }

                                    @Override
                                    public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                                        return null;
                                    }

                                    @Override
                                    public Intent getLaunchIntent(EMMessage message) {
                                        // Tapping the notification opens MainActivity with
                                        // key_from set to 1.
                                        Intent intent = new Intent(appContext, MainActivity.class);
                                        intent.putExtra("key_from",1);
                                        return intent;
                                    }
                                });
                                }


    /**
     * Registers the connection listener first, then the group and message listeners. Only
     * disconnect codes 207 and 206 lead to handleKickOff.
     */
    private void setupConnectionListener() {
        EMConnectionListener connectionListener = new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                EMLog.d("global listener", "onDisconnect" + error);
                // 207: 账号被移除, 206: 账号在其他设备登录
                if (error == 207) {
                    // handleKickOff acts only on the conflict status, so account_removed produces
                    // no visible action here.
                    handleKickOff("account_removed");
                } else if (error == 206) {
                    handleKickOff("conflict");
                }
            }

            @Override
            public void onConnected() {
                Logger2.e("onConnected");
            }
        };

        //注册连接监听
        EMClient.getInstance().addConnectionListener(connectionListener);
        //注册群组和消息监听
        registerGroupChangeListener();
        registerMessageListener();
    }

    /**
     * 注册群组变动监听
     */
    public void registerGroupChangeListener() {
        // Public; each call adds a further GroupChangeListener instance to the SDK.
        EMClient.getInstance().groupManager().addGroupChangeListener(new GroupChangeListener());
    }

    /**
     * Most callbacks only log. Removal, destruction, joins, exits and auto-accepted invitations
     * also change local state or post an event.
     */
    private class GroupChangeListener implements EMGroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            Logger2.e(TAG, "onInvitationReceived");
        }

        @Override
        public void onRequestToJoinReceived(String s, String s1, String s2, String s3) {
            Logger2.e(TAG, "onRequestToJoinReceived");
        }

        @Override
        public void onRequestToJoinAccepted(String s, String s1, String s2) {
            Logger2.e(TAG, "onRequestToJoinAccepted");
        }

        @Override
        public void onRequestToJoinDeclined(String s, String s1, String s2, String s3) {
            Logger2.e(TAG, "onRequestToJoinDeclined");
        }

        @Override
        public void onInvitationAccepted(String groupId, String inviter, String reason) {
            Logger2.e(TAG, "onInvitationAccepted" + groupId + " " + inviter + " " + reason);
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
            //被邀请接收已拒绝
            Logger2.e(TAG, "onInvitationDeclined");
        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            //移出群
            Logger2.e(TAG, "onUserRemoved:"+groupId + " " + groupName);
            // Being removed from a group and the group being dissolved both end in the same local
            // removal through GroupHelper.
            GroupHelper.getInstance().removeGroup(groupId);
        }

        @Override
        public void onGroupDestroyed(final String groupId, final String groupName) {
            //群解散
            Logger2.e(TAG, "onGroupDestroyed:"+groupId + " " + groupName);
            GroupHelper.getInstance().removeGroup(groupId);
        }

        @Override
        public void onAutoAcceptInvitationFromGroup(final String groupId, final String inviter, final String inviteMessage) {
            //自动接受群邀请
            Logger2.e(TAG, "onAutoAcceptInvitationFromGroup:" + System.currentTimeMillis());
            Logger2.e(TAG, "onAutoAcceptInvitationFromGroup: groupId=" + groupId + " inviter=" + inviter + " inviteMessage=" + inviteMessage);
            // Posted as a sticky event, so a subscriber registered after this callback still
            // receives the latest invitation.
            EventPoster.postGroupInvitation(groupId,inviter,inviteMessage);
        }

        @Override
        public void onMuteListAdded(final String groupId, final List<String> mutes, final long muteExpire) {
            //群组禁言
            Logger2.e(TAG, "onMuteListAdded:" + groupId + " " + mutes.toString()+" "+muteExpire);
        }

        @Override
        public void onMuteListRemoved(final String groupId, final List<String> mutes) {
            //群组取消禁言
            Logger2.e(TAG, "onMuteListRemoved:" + groupId + " " + mutes.toString());
        }

        @Override
        public void onAdminAdded(String groupId, String administrator) {
            //设置管理员
            Logger2.e(TAG, "onAdminAdded:" + groupId + " " + administrator);
        }

        @Override
        public void onAdminRemoved(String groupId, String administrator) {
            //取消管理员
            Logger2.e(TAG, "onAdminRemoved:" + groupId + " " + administrator);

        }

        @Override
        public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
            //群转让
            Logger2.e(TAG, "onOwnerChanged:" + groupId + " " + newOwner + " " + oldOwner);
        }

        @Override
        public void onMemberJoined(String groupId, String member) {
            Logger2.e(TAG, "onMemberJoined:" + groupId + " " + member);
            // Both joins and exits trigger a full member resync for the group rather than applying
            // the single change.
            GroupHelper.getInstance().syncGroupMembers(groupId);
        }

        @Override
        public void onMemberExited(String groupId, String member) {
            GroupHelper.getInstance().syncGroupMembers(groupId);
        }

        @Override
        public void onAnnouncementChanged(String groupId, String announcement) {
            Logger2.e(TAG, "onAnnouncementChanged:" + groupId + " " + announcement);
        }

        @Override
        public void onSharedFileAdded(String groupId, EMMucSharedFile sharedFile) {

        }

        @Override
        public void onSharedFileDeleted(String groupId, String fileId) {

        }

    }



    /**
     * Acts only for the conflict status and only if an activity is on top of the stack; otherwise
     * the kick-off ends without any cleanup or UI.
     */
    protected void handleKickOff(final String status){
        if ("conflict".equals(status)) {
            final Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                Logger2.e("onUserException");
                // The work is posted to the top activity's UI thread because showing the dialog
                // requires it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleanup order: set the logout flag, unset the push alias using
                        // AccountHelper's user id, unregister push, and only then clearUser, so
                        // the id is read before the account is cleared.
                        UserPrefs.setClickLoginOut(true);
                        MiPushUtils.unsetAlias(activity, AccountHelper.getUserId());
                        MiPushUtils.unregisterPush(activity);
                        AccountHelper.clearUser();
                        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.another_device_login), activity.getString(R.string.ok), false, new WITHDialogAction.ActionListener() {
                            @Override
                            public void onClick(WITHDialog dialog, int which) {
                                // Confirming closes every activity in the stack and opens
                                // phone-number login with the given source string.
                                ActivityStack.getInstance().finishAllActivities();
                                PhoneNumberLoginActivity.startActivity(activity,"user_register_to_main");
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 消息过滤器
     */
    public interface MessageFilter {
        boolean isSoundEnabled(EMMessage message);
        boolean isVibrationEnabled(EMMessage message);
        boolean isNotificationEnabled();
        boolean shouldNotify(EMMessage message);
    }

    /**
     * Default filter that enables sound, vibration and notification for every message.
     */
    protected class AllowAllMessageFilter implements MessageFilter {

        @Override
        public boolean isSoundEnabled(EMMessage message) {
            return true;
        }

        @Override
        public boolean isVibrationEnabled(EMMessage message) {
            return true;
        }

        @Override
        public boolean isNotificationEnabled() {
            return true;
        }

        @Override
        public boolean shouldNotify(EMMessage message) {
            return true;
        }

    }

    /**
     * 设置消息过滤器
     */
    public void setMessageFilter(MessageFilter messageFilter) {
        this.messageFilter = messageFilter;
    }

    /**
     * 获取消息过滤器
     */
    public MessageFilter getMessageFilter() {
        return messageFilter;
    }


    /**
     * Builds the notifier through the overridable createChatModel hook and initialises it with
     * appContext, so appContext must already be set.
     */
    void initChatModel(){
        chatModel = createChatModel();
        chatModel.init(appContext);
    }

    /**
     * Protected hook that lets subclasses supply a different EaseNotifier.
     */
    protected EaseNotifier createChatModel(){
        return  new EaseNotifier();
    }

    public EaseNotifier getChatModel(){
        return  chatModel;
    }

    public Context getContext() {
        return appContext;
    }


    public ChatNotifier getChatNotifier() {
        return chatNotifier;
    }

    /**
     * Delegates to the SDK client and reads no state of this class.
     */
    public boolean hasLoggedInBefore() {
        return EMClient.getInstance().isLoggedInBefore();
    }

}
