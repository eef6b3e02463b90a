/*
 * Helpers that open the red-packet send and open screens and build the chat messages announcing a
 * packet and its claims. sendRedPacket maps the chat type to a packet type and fills a
 * RedPacketInfo with the current user's details. It then adds either the group (with member count
 * and the user-list registry) or the one-to-one receiver. The create* methods only build
 * EMMessages and leave sending to the caller. saveRedPacketOpenedMessage and handleRedPacketAck
 * instead store a locally built claim notice with the chat manager.
 */
package cc.elnoria.app.module.chat.util;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cc.elnoria.app.common.entry.Contact;
import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.module.chat.repository.ContactRepositoryImpl;
import cc.elnoria.app.module.group.GroupHelper;
import cc.elnoria.app.util.other.Logger2;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.SendPacketCallback;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketui.util.RedPacketLauncher;

import java.util.UUID;

public class RedPacketUtils {
    /********************************** 发红包 *************************************/


	/**
     * 打开发包界面
	 *
	 * @param activity
	 * @param chatType     聊天类型
	 * @param toChatUserId 聊天id(单聊是用户Id，群聊是群聊Id)
	 */
	public static void sendRedPacket(FragmentActivity activity, int chatType, String toChatUserId, SendPacketCallback callback) {
		// Any chatType other than 1 or 2 leaves packetType at 0, which buildRedPacketInfo treats
		// as one-to-one because only 2 means group.
		int packetType = 0;

		switch (chatType) {
			case 1:
                //单聊红包
				packetType = 1;
				break;
			case 2:
                //群聊红包
				packetType = 2;
				break;

		}
		// The RedPacketInfo is built before the screen opens, so the member count and contact
		// details are read at this moment.
		RedPacketLauncher.getInstance().startRedPacket(activity, packetType,
				buildRedPacketInfo(packetType, toChatUserId), callback);
	}

	/********************************** 抢红包、拆红包 *************************************/

	/**
	 * 打开红包
	 *
	 * @param activity
     * @param rpMessage 自己封装的
	 */
	public static void openRedPacket(FragmentActivity activity, ChatMessage rpMessage, RedPacketLauncher.OpenCallback callback) {
		Logger2.e("openRedPacket", rpMessage.getPacketType() + " " + rpMessage.getPacketStatus());

		// Only the packet type and status of rpMessage are handed to the launcher.
		RedPacketLauncher.getInstance().openRedPacket(rpMessage.getPacketType(),
				rpMessage.getPacketStatus(), activity, callback);
	}


	private static RedPacketInfo buildRedPacketInfo(int chatType, String toChatUserId) {
		RedPacketInfo redPacketInfo = createBaseRedPacketInfo();

		if (chatType == 2) {
			redPacketInfo.groupId = toChatUserId;
			// The count is one more than the helper reports; for example, 9 members gives 10.
			// Installing the registry lets the SDK fetch the group's users through the registered
			// loader.
			redPacketInfo.groupMemberCount = GroupHelper.getInstance().getMemberCount(toChatUserId)+1;
			RedPacket.getInstance().setUserCallback(RedPacketUserRegistry.getInstance());
		} else {
			redPacketInfo.receiverId = toChatUserId;
            // When no contact matches this chat-SDK id, the receiver nickname and avatar stay
            // unset.
            Contact contactByEaseMobId = ContactRepositoryImpl.getInstance().getContactByEaseMobId(toChatUserId);
            if (contactByEaseMobId != null) {
                redPacketInfo.receiverNickname = contactByEaseMobId.getNickname();
                redPacketInfo.receiverAvatarUrl = contactByEaseMobId.getAvatar();
            }
		}

		return redPacketInfo;
	}

	/**
	 * 创建基础字段
	 *
	 * @return
	 */
	public static RedPacketInfo createBaseRedPacketInfo() {
		RedPacketInfo redPacketInfo = new RedPacketInfo();
		// The current user's chat-SDK id, nickname and avatar are read from AccountHelper at call
		// time.
		redPacketInfo.currentUserId = AccountHelper.getUserEaseMobId();
		redPacketInfo.currentNickname = AccountHelper.getUserNickname();
		redPacketInfo.currentAvatarUrl = AccountHelper.getUserAvatar();

		return redPacketInfo;
	}

    /**
     * Maps the SDK's type key to a display label. Null or empty gives the one-to-one label, "avg"
     * gives the ordinary group label, and an unrecognized key gives an empty string.
     */
    public static String getRedPacketTypeName(String type) {
        String redPacketType = "";
        if (TextUtils.isEmpty(type)) {
            redPacketType = "单聊红包";
        } else if (type.equals("rand")) {
            redPacketType = "拼手气群红包";
        } else if (type.equals("avg")) {
            redPacketType = "普通群红包";
        } else if (type.equals("member")) {
			redPacketType = "专属红包";
		} else if (type.equals("const")) {
			redPacketType = "小额随机红包";
        }
        return redPacketType;
    }

    /********************************* 响应抢红包 *******************************************/

    /**
     * 创建红包文本消息
     *
     * @param packetInfo
     * @return
     */
    public static EMMessage createRedPacketMessage(RedPacketInfo packetInfo, String toChatUsername) {
        // The greeting is both appended to the text and stored as money_greeting, so "恭喜" gives "[星语红包]恭喜".
        // Chat type is left to the caller.
        String msg = "[星语红包]" + packetInfo.redPacketGreeting;
        EMMessage redPacketMessage = EMMessage.createTxtSendMessage(msg, toChatUsername);
        // The packet's greeting, id (under ID) and type (under money_type_special) travel as
        // attributes alongside announcement 100 and the is_money_msg flag.
        redPacketMessage.setAttribute("announcement", "100");
        redPacketMessage.setAttribute("is_money_msg", true);
        redPacketMessage.setAttribute("money_sponsor_name", "星语红包");
        redPacketMessage.setAttribute("money_greeting", packetInfo.redPacketGreeting);
        redPacketMessage.setAttribute("ID", packetInfo.redPacketId);
        redPacketMessage.setAttribute("money_type_special", packetInfo.redPacketType);

        return redPacketMessage;
    }

	/**
	 * 创建领取红包的文本消息
	 *
	 * @param packetInfo
	 * @return
	 */
	public static EMMessage createReceivedMessage(RedPacketInfo packetInfo, String toChatUsername) {
		// A plain-text claim notice carrying the receiver and sender nicknames. Unlike the CMD ack
		// below, it has no is_open_money_msg flag and no ids, and its chat type stays at the SDK
		// default.
		String msg = "领取了红包";
		EMMessage message = EMMessage.createTxtSendMessage(msg, toChatUsername);
        message.setAttribute("announcement", "101");
		message.setAttribute("money_receiver", packetInfo.receiverNickname);
		message.setAttribute("money_sender", packetInfo.senderNickname);

		return message;
	}

	public static EMMessage createRedPacketAckMessage(RedPacketInfo packetInfo, String toChatUsername) {
		// Builds a CMD message with action refresh_group_money_action, always as a group message
		// to toChatUsername, carrying both parties' nicknames and ids. toChatUsername is also
		// stored as money_from_group_id, which handleRedPacketAck reads back as the target group.
		Logger2.e("createRedPacketAckMessage", "senderId:" + packetInfo.senderId + " userHxId:" + toChatUsername);

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		message.setChatType(EMMessage.ChatType.GroupChat);
		EMCmdMessageBody cmdMessageBody = new EMCmdMessageBody("refresh_group_money_action");
		message.addBody(cmdMessageBody);
		Logger2.e("receiverId:" + packetInfo.receiverId + " groupId:" + packetInfo.groupId);
		message.setTo(toChatUsername);
        message.setAttribute("announcement", "101");
		message.setAttribute("is_open_money_msg", true);
		message.setAttribute("money_receiver", packetInfo.receiverNickname);
		message.setAttribute("money_sender", packetInfo.senderNickname);
		message.setAttribute("money_sender_id", packetInfo.senderId);
		message.setAttribute("money_receiver_id", packetInfo.receiverId);
		message.setAttribute("money_from_group_id", toChatUsername);
		return message;
	}

	public static void saveRedPacketOpenedMessage(EMMessage message, RedPacketInfo packetInfo, YPGroup yPGroup) {
		// Stores, without sending, an already-read outgoing notice in the same conversation as
		// message. It gets a fresh random id and the original message's timestamp. Group fields
		// are added only when yPGroup is non-null.
		EMMessage saveMessage = EMMessage.createTxtSendMessage("红包", message.getTo());
		saveMessage.setChatType(EMMessage.ChatType.GroupChat);
		saveMessage.setFrom(message.getFrom());
		saveMessage.setTo(message.getTo());
		saveMessage.setMsgId(UUID.randomUUID().toString());
		saveMessage.setMsgTime(message.getMsgTime());
		saveMessage.setUnread(false);
		saveMessage.setDirection(EMMessage.Direct.SEND);
        saveMessage.setAttribute("announcement", "101");
		saveMessage.setAttribute("is_open_money_msg", true);
		saveMessage.setAttribute("money_receiver", packetInfo.receiverNickname);
		saveMessage.setAttribute("money_sender", packetInfo.senderNickname);
		saveMessage.setAttribute("money_sender_id", packetInfo.senderId);
		saveMessage.setAttribute("ext_user_name", AccountHelper.getUserNickname());
		saveMessage.setAttribute("ext_user_avatar", AccountHelper.getUserAvatar());
        if (yPGroup != null) {
            saveMessage.setAttribute("ext_group_name", yPGroup.getGroupName());
            saveMessage.setAttribute("ext_group_avatar", yPGroup.getPhotoUrl());
			saveMessage.setAttribute("ext_group_status_type", yPGroup.getGroupType());
        }

		EMClient.getInstance().chatManager().saveMessage(saveMessage);
	}


    public static void handleRedPacketAck(EMMessage message) {
		Logger2.e("receiveRedPacketAckMessage");
		// Every field is read with an empty-string default, so a missing attribute never yields
		// null.
		String senderName = message.getStringAttribute("money_sender", "");
		String receiverName = message.getStringAttribute("money_receiver", "");
		String senderId = message.getStringAttribute("money_sender_id", "");
		String receiverId = message.getStringAttribute("money_receiver_id", "");
		String groupId = message.getStringAttribute("money_from_group_id", "");
		String userName = message.getStringAttribute("ext_user_name", "");
		String userAvatar = message.getStringAttribute("ext_user_avatar", "");
		String groupAvatar = message.getStringAttribute("ext_group_avatar", "");
		String groupName = message.getStringAttribute("ext_group_name", "");
		String groupType = message.getStringAttribute("ext_group_status_type", "");

		String currentUser = EMClient.getInstance().getCurrentUser();

		Logger2.e("receiveRedPacketAckMessage", "currentUser:" + currentUser + " senderId:" + senderId + " receiverId:" + receiverId);
		// 自己发的红包被他人领取时, 插入一条领取红包的消息
		if (currentUser.equals(senderId) && !receiverId.equals(senderId)) {
			EMMessage saveMessage = EMMessage.createTxtSendMessage("红包", groupId);
			saveMessage.setChatType(EMMessage.ChatType.GroupChat);
			saveMessage.setFrom(message.getFrom());

			// Falls back to the ack's own recipient when it carried no group id. Either way this
			// overrides the address given to the constructor above.
			if (TextUtils.isEmpty(groupId)) {
				saveMessage.setTo(message.getTo());
			} else {
				saveMessage.setTo(groupId);
			}

			saveMessage.setMsgId(UUID.randomUUID().toString());
			saveMessage.setMsgTime(message.getMsgTime());
			// Marked as received and already read, so it appears on the incoming side and does not
			// count as unread.
			saveMessage.setDirection(EMMessage.Direct.RECEIVE);
			saveMessage.setUnread(false);
            saveMessage.setAttribute("announcement", "101");
			saveMessage.setAttribute("is_open_money_msg", true);
			saveMessage.setAttribute("money_receiver", receiverName);
			saveMessage.setAttribute("money_sender", senderName);
			saveMessage.setAttribute("money_sender_id", senderId);
			// User and group display fields are copied from the ack as sent, not taken from the
			// local account.
			saveMessage.setAttribute("ext_user_name", userName);
			saveMessage.setAttribute("ext_user_avatar", userAvatar);
            saveMessage.setAttribute("ext_group_name", groupName);
            saveMessage.setAttribute("ext_group_avatar", groupAvatar);
			saveMessage.setAttribute("ext_group_status_type", groupType);

			// Saved locally only; nothing is sent in reply.
			EMClient.getInstance().chatManager().saveMessage(saveMessage);
		}

    }

}
