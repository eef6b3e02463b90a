/*
 * Builds chat-SDK messages for group notices, one-to-one chats and shares, then sends them. The
 * three group-notice methods go through sendGroupMessage, and sendShareMessages goes through
 * sendGroupInfoMessage or sendChatMessage. Each of these helpers stamps the current user's
 * nickname and avatar and the group fields where known. It also adds a push payload under
 * em_apns_ext, attaches a status callback that only logs, and hands the message to the chat
 * manager. The push text comes from ChatMessageUtils.getMessageSummary, so it reflects the body
 * and attributes already on the message when the helper runs. Sending is fire-and-forget: no
 * caller learns whether it succeeded.
 */
package cc.elnoria.app.module.chat.util;

import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.ShareContent;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.model.ShareBean;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.Logger2;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环信消息发送工具
 *
 */
public class EMMessageUtils {

    private static final String TAG = EMMessageUtils.class.getSimpleName();

    /**
     * 发送加入群的通知消息
     *
     * @param yPGroup 新加群的对象
     */

    public static void sendAddGroupMessage(YPGroup yPGroup) {
        // yPGroup must not be null, because its id is read here before sendGroupMessage applies
        // its own null check.
        EMMessage message = EMMessage.createTxtSendMessage(AppContext.getContext().getString(R.string.add_group), yPGroup.getHxId());
        // Without GroupChat the message would go out with the SDK's default one-to-one chat type,
        // addressed to an id that is a group id.
        message.setChatType(EMMessage.ChatType.GroupChat);
        // The three notice methods differ only in their text resource and this announcement value
        // (105 here, 104 for rename, 106 for avatar), which is stored as a string attribute, not
        // an int.
        message.setAttribute("announcement", "105");
        sendGroupMessage(yPGroup, message);
    }

    /**
     * 修改群名称
     *
     * @param group 要修改的群
     */
    public static void sendGroupNameMessage(YPGroup group) {
        // The group's current name fills the format argument, so the caller must update the
        // YPGroup's name before calling.
        EMMessage message = EMMessage.createTxtSendMessage(AppContext.getContext().getString(R.string.msg_update_group_name, group.getGroupName()), group.getHxId());
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("announcement", "104");
        sendGroupMessage(group, message);
    }

    /**
     * 修改群头像
     *
     * @param group 要修改的群
     */
    public static void sendGroupAvatarMessage(YPGroup group) {
        EMMessage message = EMMessage.createTxtSendMessage(AppContext.getContext().getString(R.string.msg_update_group_avatar), group.getHxId());
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("announcement", "106");
        sendGroupMessage(group, message);
    }

    /**
     * 为消息添加用户及群扩展信息后发送
     *
     * @param group   群类
     * @param message 消息类
     */
    private static void sendGroupMessage(YPGroup group, EMMessage message) {
        message.setAttribute("ext_user_name", AccountHelper.getUserNickname());
        message.setAttribute("ext_user_avatar", AccountHelper.getUserAvatar());
        // With a null group, only the user fields and the callback are set: the message gets no
        // group fields and no push payload.
        if (group != null) {
            message.setAttribute("ext_group_name", group.getGroupName());
            message.setAttribute("ext_group_avatar", group.getPhotoUrl());
            message.setAttribute("ext_group_status_type", group.getGroupType());
            // 用于离线推送显示的内容
            try {
                JSONObject extend = new JSONObject();
                extend.put("em_push_name", group.getGroupName());
                // The summary is taken from the message as it stands now, so any attribute added
                // after this point will not show in the push text.
                extend.put("em_push_content", ChatMessageUtils.getMessageSummary(message, AppContext.getContext()));
                // If put throws a JSONException, the push payload is skipped, but the message is
                // still sent below.
                message.setAttribute("em_apns_ext", extend);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The callback only logs the outcome; nothing is retried or passed back to the caller.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger2.e("onSuccess");
            }

            @Override
            public void onError(int code, String error) {
                Logger2.e("onError " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 为消息添加用户及群扩展信息后发送
     *
     * @param message 消息类
     */
    private static void sendGroupInfoMessage(String groupName, String groupAvatar, String groupType, EMMessage message) {
        // Does the same steps as sendGroupMessage, but takes the group's name, avatar and type as
        // plain strings for share targets that carry no YPGroup. It has no null branch, so group
        // fields and the push payload are always set.
        message.setAttribute("ext_user_name", AccountHelper.getUserNickname());
        message.setAttribute("ext_user_avatar", AccountHelper.getUserAvatar());
        message.setAttribute("ext_group_name", groupName);
        message.setAttribute("ext_group_avatar", groupAvatar);
        message.setAttribute("ext_group_status_type", groupType);

        // 用于离线推送显示的内容
        try {
            JSONObject extend = new JSONObject();
            extend.put("em_push_name", groupName);
            extend.put("em_push_content", ChatMessageUtils.getMessageSummary(message, AppContext.getContext()));
            message.setAttribute("em_apns_ext", extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger2.e("onSuccess");
            }

            @Override
            public void onError(int code, String error) {
                Logger2.e("onError " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 添加用户扩展信息及APNS推送内容后发送单聊消息
     *
     * @param message 消息类
     */
    public static void sendChatMessage(String name, EMMessage message) {
        // For one-to-one messages the push title is the name passed in, and no group fields are
        // set.
        message.setAttribute("ext_user_name", AccountHelper.getUserNickname());
        message.setAttribute("ext_user_avatar", AccountHelper.getUserAvatar());

        // 用于离线推送显示的内容
        try {
            JSONObject extend = new JSONObject();
            extend.put("em_push_name", name);
            extend.put("em_push_content", ChatMessageUtils.getMessageSummary(message, AppContext.getContext()));
            message.setAttribute("em_apns_ext", extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger2.e("onSuccess");
            }

            @Override
            public void onError(int code, String error) {
                Logger2.e("onError " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * For each target, sends a share card and then, when shareMsg is non-empty, a second
     * plain-text message, so a target gets one or two messages. Targets whose type is neither 1
     * nor 2 get their messages built but never sent. An empty list sends nothing.
     */
    public static void sendShareMessages(List<ShareBean> shareBeans, String shareMsg, ShareContent shareContent) {
        for (ShareBean ease : shareBeans) {
            // The card's visible text is the fixed share_message resource; the shared item itself
            // travels in the share_* attributes.
            EMMessage message = EMMessage.createTxtSendMessage(AppContext.getContext().getString(R.string.share_message), ease.easeMobId);
            message.setAttribute("announcement", "201");
            // With no shareContent, the card carries only the announcement attribute and the
            // generic text.
            if (shareContent != null) {
                message.setAttribute("share_image", shareContent.getImage());
                message.setAttribute("share_title", shareContent.getTitle());
                message.setAttribute("share_content", shareContent.getContent());
                message.setAttribute("share_link", shareContent.getLink());
                message.setAttribute("share_type", shareContent.getType());
                message.setAttribute("share_id", shareContent.getId());
            }
            // Type 2 routes as a group message using the bean's own name, avatar and group type;
            // type 1 routes as a one-to-one message. The chat type is set before the helper builds
            // its push summary.
            if (ease.type == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
                sendGroupInfoMessage(ease.name, ease.avatar, ease.groupType, message);
            } else if (ease.type == 1) {
                message.setChatType(EMMessage.ChatType.Chat);
                sendChatMessage(ease.name, message);
            }

            // The extra text goes to the same target with the same routing, but without the
            // announcement or share attributes.
            if (!TextUtils.isEmpty(shareMsg)) {
                EMMessage textMsg = EMMessage.createTxtSendMessage(shareMsg, ease.easeMobId);
                if (ease.type == 2) {
                    textMsg.setChatType(EMMessage.ChatType.GroupChat);
                    sendGroupInfoMessage(ease.name, ease.avatar, ease.groupType, textMsg);
                } else if (ease.type == 1) {
                    textMsg.setChatType(EMMessage.ChatType.Chat);
                    sendChatMessage(ease.name, textMsg);
                }
            }
        }
    }
}
