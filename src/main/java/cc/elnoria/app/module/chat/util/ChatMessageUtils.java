/*
 * Turns Hyphenate EMMessage objects into the app's ChatMessage view models and decides how each
 * row of a chat list is laid out. buildMessageModel dispatches on the body type to a builder,
 * which picks a sent or received ChatMessage subclass and a string type code and then fills shared
 * fields through bindCommonFields. Text messages also pass through bindExtraFields and
 * bindTextContent, and bindTextContent reads the code already set. bindMessageLayout later reads
 * the stored fields (direction in readStatus, time in sendStatus, chat type in duration, status
 * strings) and compares each message with its neighbours to set time, name, avatar, padding and
 * send icons. Other helpers map conversation types to ints, summarise a message and make links and
 * phone numbers clickable.
 */
package cc.elnoria.app.module.chat.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.core.CommonWebViewActivity;
import cc.elnoria.app.module.chat.provide.AnnouncementMessage;
import cc.elnoria.app.module.chat.provide.ChatMessage;
import cc.elnoria.app.module.chat.provide.FileMessage;
import cc.elnoria.app.module.chat.provide.FileMessage2;
import cc.elnoria.app.module.chat.provide.GenericMessage;
import cc.elnoria.app.module.chat.provide.ImageMessage;
import cc.elnoria.app.module.chat.provide.ImageMessage2;
import cc.elnoria.app.module.chat.provide.LocationMessage;
import cc.elnoria.app.module.chat.provide.RedPacketMessage;
import cc.elnoria.app.module.chat.provide.RedPacketMessage2;
import cc.elnoria.app.module.chat.provide.RedPacketReadMessage;
import cc.elnoria.app.module.chat.provide.SendTextMessage;
import cc.elnoria.app.module.chat.provide.ShareMessage;
import cc.elnoria.app.module.chat.provide.ShareMessage2;
import cc.elnoria.app.module.chat.provide.TextMessage;
import cc.elnoria.app.module.chat.provide.VideoMessage;
import cc.elnoria.app.module.chat.provide.VideoMessage2;
import cc.elnoria.app.module.chat.provide.VoiceMessage;
import cc.elnoria.app.module.chat.provide.VoiceMessage2;
import cc.elnoria.app.util.dialog.DialogUtils;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.CallUtils;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.StringUtils2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 常用工具
 */
public class ChatMessageUtils {
    /**
     * Log tag used by getMessageSummary's unknown-type error and by buildTextModel's announcement
     * trace.
     */
    private static final String TAG = "EaseCommonUtils";

    /**
     * Unchecked generic cast: the target type comes from the call site, so a wrong type fails with
     * ClassCastException where the result is assigned, not inside this method.
     */
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    /**
     * check if external storage is mounted
     */
    public static boolean isExternalStorageMounted() {
        // Only a read-write mount counts; a read-only mounted state returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * get message digest
     */
    public static String getMessageSummary(EMMessage message, Context context) {
        // Starts empty, so a text message whose chat type is neither one-to-one nor group returns
        // an empty summary.
        String digest = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                digest = getResString(context, R.string.location);
                break;
            case IMAGE: // 图片消息
                digest = getResString(context, R.string.image);
                break;
            case VOICE:// 语音消息
                digest = getResString(context, R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getResString(context, R.string.video);
                break;
            case TXT: // 文本消息
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                // Call records are text messages flagged by extension attributes; the call label
                // goes before the body text, and the voice flag is checked first, so a message
                // with both flags reads as a voice call.
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    digest = getResString(context, R.string.voice_call) + txtBody.getMessage();
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    digest = getResString(context, R.string.video_call) + txtBody.getMessage();
                } else {
                    if (message.getChatType() == EMMessage.ChatType.Chat) {
                        digest = txtBody.getMessage();
                    } else {
                        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                            // In group chats the sender name comes from the ext_user_name
                            // attribute, giving for example "name:hello"; without that attribute
                            // the plain text is used.
                            String userName = message.getStringAttribute("ext_user_name", "");

                            if (!TextUtils.isEmpty(userName)) {
                                digest = new StringBuilder(userName)
                                        .append(":")
                                        .append(txtBody.getMessage()).toString();
                            } else {
                                digest = txtBody.getMessage();
                            }
                        }
                    }
                }
                break;
            case FILE: // 普通文件消息
                digest = getResString(context, R.string.file);
                break;
            // Unhandled body types log an error and return an empty string rather than a label.
            default:
                EMLog.e(TAG, "error, unknow type");
                return "";
        }

        return digest;
    }

    /**
     * Resolves the string resource against the given context, so the label follows that context's
     * locale.
     */
    private static String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }


    /**
     * Convert int to EMConversationType
     */
    public static EMConversation.EMConversationType toConversationType(int type) {
        // Any value other than 1 or 2, including 0 or 3, maps to ChatRoom.
        if (type == 1) {
            return EMConversation.EMConversationType.Chat;
        } else if (type == 2) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }

    /**
     * Convert EMConversationType to int
     */
    public static int conversationTypeToInt(EMConversation.EMConversationType type) {
        // Inverse of toConversationType for the three known types; any other value, including
        // null, falls back to 1 (one-to-one), unlike conversationTypeToCode, which falls back to
        // 3.
        if (type == EMConversation.EMConversationType.Chat) {
            return 1;
        } else if (type == EMConversation.EMConversationType.GroupChat) {
            return 2;
        } else if (type == EMConversation.EMConversationType.ChatRoom) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Convert int to ChatType
     */
    public static EMMessage.ChatType toChatType(int type) {
        // Same numbering as toConversationType: 1 is one-to-one, 2 is group, everything else is
        // chat room.
        if (type == 1) {
            return EMMessage.ChatType.Chat;
        } else if (type == 2) {
            return EMMessage.ChatType.GroupChat;
        } else {
            return EMMessage.ChatType.ChatRoom;
        }
    }


    /**
     * Same 1 and 2 mapping as conversationTypeToInt, but anything else, including null, yields 3.
     */
    public static int conversationTypeToCode(EMConversation.EMConversationType conversationType) {
        if (EMConversation.EMConversationType.Chat == conversationType) {
            return 1;
        }
        if (EMConversation.EMConversationType.GroupChat == conversationType) {
            return 2;
        }
        return 3;
    }

    /**
     * Entry point for turning a message into a list model; returns null for body types without a
     * builder, so callers must skip or handle null.
     */
    public static ChatMessage buildMessageModel(EMMessage message) {
        switch (message.getType()) {
            case LOCATION:
                return buildLocationModel(message);
            case IMAGE:
                return buildImageModel(message);
            case VOICE:
                return buildVoiceModel(message);
            case VIDEO:
                return buildVideoModel(message);
            case TXT:
                return buildTextModel(message);
            case FILE://普通文件消息
                return buildFileModel(message);
            default:
                return null;
        }
    }

    /**
     * Text messages carry an announcement extension string that selects both the model class and a
     * type code; received and sent messages get different codes for the same announcement, for
     * example 104 becomes 11 when received and 12 when sent.
     */
    private static ChatMessage buildTextModel(EMMessage message) {

        //文本消息体|公告
        String announcement = "";

        // Any failure while reading the attribute leaves announcement empty, which selects the
        // plain text model.
        try {
            announcement = message.getStringAttribute("announcement", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.e(TAG, "announcement = " + announcement);

        ChatMessage msgModel = null;

        if (message.direct() == EMMessage.Direct.RECEIVE) {

            // Received plain text uses GenericMessage with code 0; bindMessageLayout treats code 0
            // specially when checking whether a neighbour is emoji only.
            if (TextUtils.isEmpty(announcement)) {
                msgModel = new GenericMessage();
                msgModel.setType("0");
            } else {
                switch (announcement) {
                    // Codes 4, 9 and 10 are listed explicitly but end up exactly like the default
                    // branch.
                    case "4":
                    case "9":
                    case "10":
                        msgModel = new GenericMessage();
                        msgModel.setType("0");
                        break;
                    // Received red packet: RedPacketMessage2 with code 8, the only code
                    // isCenterTipType accepts, so these rows skip the avatar and name run rules.
                    case "100":
                        msgModel = new RedPacketMessage2();
                        bindMoneyAttributes(message, msgModel);
                        msgModel.setType("8");
                        break;
                    // Code 10 is shared by both directions; bindTextContent builds its text from
                    // the money_sender and money_receiver attributes.
                    case "101":
                        msgModel = new RedPacketReadMessage();
                        msgModel.setType("10");
                        break;
                    case "103":
                        msgModel = new AnnouncementMessage();
                        msgModel.setType("17");
                        break;
                    case "104":
                        msgModel = new AnnouncementMessage();
                        msgModel.setType("11");
                        break;
                    case "106":
                        msgModel = new AnnouncementMessage();
                        msgModel.setType("13");
                        break;
                    case "105":
                        msgModel = new AnnouncementMessage();
                        msgModel.setType("15");
                        break;
                    case "201"://分享消息
                        msgModel = new ShareMessage2();
                        bindShareAttributes(message, msgModel);
                        msgModel.setType("19");
                        break;
                    default:
                        msgModel = new GenericMessage();
                        msgModel.setType("0");
                        break;
                }
            }

        } else {

            // Sent plain text uses TextMessage with code 1.
            if (TextUtils.isEmpty(announcement)) {
                msgModel = new TextMessage();
                msgModel.setType("1");
            } else {
                switch (announcement) {
                    case "100":
                        msgModel = new RedPacketMessage();
                        bindMoneyAttributes(message, msgModel);
                        msgModel.setType("9");
                        break;
                    case "101":
                        msgModel = new RedPacketReadMessage();
                        msgModel.setType("10");
                        break;
                    case "103":
                        msgModel = new AnnouncementMessage();
                        msgModel.setType("18");
                        break;
                    case "104":
                        msgModel = new AnnouncementMessage();
                        msgModel.setType("12");
                        break;
                    case "106":
                        msgModel = new AnnouncementMessage();
                        msgModel.setType("14");
                        break;
                    case "105":
                        msgModel = new AnnouncementMessage();
                        msgModel.setType("16");
                        break;
                    case "201"://分享消息
                        msgModel = new ShareMessage();
                        bindShareAttributes(message, msgModel);
                        msgModel.setType("20");
                        break;
                    default://正常文本
                        msgModel = new TextMessage();
                        msgModel.setType("1");
                        break;
                }
            }
        }

        // Order matters: bindCommonFields sets the hint that bindTextContent prepends for codes
        // 11, 13, 15 and 17, and bindTextContent switches on the code set above.
        bindCommonFields(msgModel, message);
        bindExtraFields(msgModel, message);
        bindTextContent(msgModel, message);
        return msgModel;
    }

    /**
     * 分享消息体
     *
     * @param message  chat message
     * @param msgModel chat message model
     */
    private static void bindShareAttributes(EMMessage message, ChatMessage msgModel) {
        // Each share attribute defaults to an empty string when absent; share_id is stored as the
        // share source.
        String shareImage = message.getStringAttribute("share_image", "");
        String shareTitle = message.getStringAttribute("share_title", "");
        String shareContent = message.getStringAttribute("share_content", "");
        String shareLink = message.getStringAttribute("share_link", "");
        String shareType = message.getStringAttribute("share_type", "");
        String shareId = message.getStringAttribute("share_id", "");

        msgModel.setShareImageUrl(shareImage);
        msgModel.setShareTitle(shareTitle);
        msgModel.setShareContent(shareContent);
        msgModel.setShareLink(shareLink);
        msgModel.setShareType(shareType);
        msgModel.setShareSource(shareId);
    }

    /**
     * 红包消息体
     *
     * @param message  chat message
     * @param msgModel chat message model
     */
    private static void bindMoneyAttributes(EMMessage message, ChatMessage msgModel) {
        // Sponsor name and greeting default to empty strings; money_type_special is stored as the
        // packet type.
        String sponsorName = message.getStringAttribute("money_sponsor_name", "");
        String greeting = message.getStringAttribute("money_greeting", "");
        String leaveCount = message.getStringAttribute("", "");
        String moneyTypeSpecial = message.getStringAttribute("money_type_special", "");

        msgModel.setPacketSender(sponsorName);
        msgModel.setGreeting(greeting);
        msgModel.setPacketStatus(leaveCount);
        msgModel.setPacketType(moneyTypeSpecial);
    }

    /**
     * 文本内容
     *
     * @param chatMessage chat message model
     * @param emMessage   chat message
     */
    private static void bindTextContent(ChatMessage chatMessage, EMMessage emMessage) {

        // The cast assumes a text body; only buildTextModel calls this method.
        String content = ((EMTextMessageBody) emMessage.getBody()).getMessage();

        switch (chatMessage.getType()) {

            // Sent announcement codes wrap the body in the you_with_content format string.
            case "12":
            case "14":
            case "16":
            case "18":

                chatMessage.setContent(AppContext.getContext().getString(R.string.you_with_content, content));

                break;
            case "11":
            case "13":
            case "15":
            case "17":

                // Received announcement codes put the hint in front of the body; bindCommonFields
                // filled the hint from ext_user_name, and no separator is added between the two.
                chatMessage.setContent(chatMessage.getHint() + content);

                break;
            case "10":

                String senderName = emMessage.getStringAttribute("money_sender", "");
                String receiverName = emMessage.getStringAttribute("money_receiver", "");

                // For a sent read notice in a group, money_sender_id is compared with the current
                // user id to choose the "yourself" string or one naming the sender; in other chat
                // types the sender name is always used.
                if (emMessage.direct() == EMMessage.Direct.SEND) {

                    if (emMessage.getChatType().equals(EMMessage.ChatType.GroupChat)) {

                        String fromId = emMessage.getStringAttribute("money_sender_id", "");

                        if (TextUtils.equals(fromId, EMClient.getInstance().getCurrentUser())) {
                            String receivePacketYourself = AppContext.getContext().getString(R.string.msg_receive_red_packet_yourself);
                            chatMessage.setContent(receivePacketYourself);
                        } else {
                            String receivePacket = AppContext.getContext().getString(R.string.msg_receive_red_packet_other, senderName);
                            chatMessage.setContent(receivePacket);
                        }
                    } else {
                        String receivePacket = AppContext.getContext().getString(R.string.msg_receive_red_packet_other, senderName);
                        chatMessage.setContent(receivePacket);
                    }

                } else if (emMessage.direct() == EMMessage.Direct.RECEIVE) {
                    // Received read notices name the receiver from money_receiver.
                    String packetReadFromOther = AppContext.getContext().getString(R.string.msg_receive_red_packet_from_other, receiverName);
                    chatMessage.setContent(packetReadFromOther);
                }

                break;
            default:
                // All other codes, including 0, 1, 8, 9, 19 and 20, show the raw text.
                chatMessage.setContent(content);
                break;
        }
    }

    /**
     * 图片
     */
    private static ChatMessage buildImageModel(EMMessage message) {
        // Received images use ImageMessage with code 2, sent ones use ImageMessage2 with code 3.
        ChatMessage msgModel;

        if (message.direct() == EMMessage.Direct.RECEIVE) {
            msgModel = new ImageMessage();
            msgModel.setType("2");
        } else {
            msgModel = new ImageMessage2();
            msgModel.setType("3");
        }

        bindCommonFields(msgModel, message);

        // Content is the localised image label rather than any data from the body.
        String content = getResString(AppContext.getContext(), R.string.image);
        msgModel.setContent(content);

        // The cast relies on buildMessageModel routing only IMAGE messages here.
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();

        msgModel.setThumbnailLocalPath(imgBody.thumbnailLocalPath());
        msgModel.setThumbnailWidth(imgBody.getWidth());
        msgModel.setThumbnailHeight(imgBody.getHeight());
        msgModel.setRemoteUrl(imgBody.getRemoteUrl());
        msgModel.setLocalUrl(imgBody.getLocalUrl());

        return msgModel;
    }

    /**
     * 视频
     */
    private static ChatMessage buildVideoModel(EMMessage message) {

        ChatMessage msgModel;

        // Video codes are 21 received and 22 sent; here the class ending in 2 is the received one,
        // the reverse of the image builder.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            msgModel = new VideoMessage2();
            msgModel.setType("21");
        } else {
            msgModel = new VideoMessage();
            msgModel.setType("22");
        }

        bindCommonFields(msgModel, message);

        String content = getResString(AppContext.getContext(), R.string.video);
        msgModel.setContent(content);

        // The variable holds a video body despite its name.
        EMVideoMessageBody imgBody = (EMVideoMessageBody) message.getBody();
        msgModel.setThumbnailLocalPath(imgBody.getLocalThumb());
        msgModel.setThumbnailUrl(imgBody.getThumbnailUrl());

        msgModel.setThumbnailWidth(imgBody.getThumbnailWidth());
        msgModel.setThumbnailHeight(imgBody.getThumbnailHeight());

        msgModel.setRemoteUrl(imgBody.getRemoteUrl());
        msgModel.setLocalUrl(imgBody.getLocalUrl());

        // The video duration is stored in the createTime field as a string; the voice builder does
        // the same with the clip length.
        msgModel.setCreateTime(String.valueOf(imgBody.getDuration()));

        return msgModel;
    }

    /**
     * 位置
     */
    private static ChatMessage buildLocationModel(EMMessage message) {
        ChatMessage msgModel;
        // Location codes are 6 received and 7 sent; only the localised location label is stored,
        // no coordinates.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            msgModel = new LocationMessage();
            msgModel.setType("6");
        } else {
            msgModel = new SendTextMessage();
            msgModel.setType("7");
        }

        bindCommonFields(msgModel, message);

        String content = getResString(AppContext.getContext(), R.string.location);
        msgModel.setContent(content);

        return msgModel;
    }

    /**
     * 语音
     */
    private static ChatMessage buildVoiceModel(EMMessage message) {
        ChatMessage msgModel;
        // Voice codes are 4 received and 5 sent, with the class ending in 2 used for received
        // messages.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            msgModel = new VoiceMessage2();
            msgModel.setType("4");
        } else {
            msgModel = new VoiceMessage();
            msgModel.setType("5");
        }

        bindCommonFields(msgModel, message);

        String content = getResString(AppContext.getContext(), R.string.voice);
        msgModel.setContent(content);

        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();

        // Only the local file path and the length are kept, and createTime carries the length as
        // text.
        msgModel.setLocalUrl(voiceBody.getLocalUrl());
        msgModel.setCreateTime(String.valueOf(voiceBody.getLength()));

        return msgModel;
    }

    /**
     * 文件
     */
    private static ChatMessage buildFileModel(EMMessage message) {

        ChatMessage msgModel;

        // Unlike the other builders, no type code is set for file models.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            msgModel = new FileMessage();
        } else {
            msgModel = new FileMessage2();
        }

        bindCommonFields(msgModel, message);

        String content = getResString(AppContext.getContext(), R.string.file);
        msgModel.setContent(content);

        return msgModel;
    }

    /**
     * 公共字段
     *
     * @param msgModel   Msg Model
     * @param emMessager Msg Messager
     */
    private static void bindCommonFields(ChatMessage msgModel, EMMessage emMessager) {
        // Several fields are reused for other meanings: sendStatus holds the message time as
        // getMsgTime returns it, readStatus holds the direction, duration holds the chat type code
        // and packetTitle holds the group avatar; bindMessageLayout relies on all of these.
        msgModel.setMsgId(emMessager.getMsgId());
        msgModel.setSendStatus(String.valueOf(emMessager.getMsgTime()));

        // The strings msg_direct_send and msg_direct_receive are what bindMessageLayout compares
        // against to tell sides apart.
        if (emMessager.direct() == EMMessage.Direct.SEND) {
            msgModel.setReadStatus("msg_direct_send");
        } else {
            msgModel.setReadStatus("msg_direct_receive");
        }

        msgModel.setTo(emMessager.getTo());
        msgModel.setFrom(emMessager.getFrom());

        msgModel.setUserName(emMessager.getUserName());

        String emUserName = emMessager.getStringAttribute("ext_user_name", "");
        String emUserAvatar = emMessager.getStringAttribute("ext_user_avatar", "");

        // Duration gets 1, 2 or 3 for one-to-one, group and chat room, matching
        // conversationTypeToInt; bindMessageLayout tests for 2 to decide whether names show. Group
        // and chat room also copy the group avatar, name and status type attributes.
        switch (emMessager.getChatType()) {
            case Chat:
                msgModel.setDuration(1);
                msgModel.setHint(emUserName);
                msgModel.setUserAvatar(emUserAvatar);
                break;
            case GroupChat:

                msgModel.setDuration(2);
                msgModel.setHint(emUserName);
                msgModel.setUserAvatar(emUserAvatar);

                String emGroupAvatar = emMessager.getStringAttribute("ext_group_avatar", "");
                msgModel.setPacketTitle(emGroupAvatar);

                String emGroupName = emMessager.getStringAttribute("ext_group_name", "");
                msgModel.setGroupName(emGroupName);

                String emGroupType = emMessager.getStringAttribute("ext_group_status_type", "");
                msgModel.setGroupType(emGroupType);

                break;
            case ChatRoom:
                msgModel.setDuration(3);
                msgModel.setHint(emUserName);
                msgModel.setUserAvatar(emUserAvatar);

                String emGroupAvatar1 = emMessager.getStringAttribute("ext_group_avatar", "");
                msgModel.setPacketTitle(emGroupAvatar1);

                String emGroupName1 = emMessager.getStringAttribute("ext_group_name", "");
                msgModel.setGroupName(emGroupName1);

                String emGroupStatus = emMessager.getStringAttribute("ext_group_status_type", "");
                msgModel.setGroupType(emGroupStatus);

                break;

            default:
                msgModel.setDuration(1);
                msgModel.setHint(emUserName);
                msgModel.setUserAvatar(emUserAvatar);
                break;
        }

        // Maps the SDK status to the strings updateSendStatusIcons switches on for sent messages.
        switch (emMessager.status()) {
            case CREATE:
                msgModel.setStatus("msg_status_create");
                break;
            case SUCCESS:
                msgModel.setStatus("msg_status_success");
                break;
            case FAIL:
                msgModel.setStatus("msg_status_fail");
                break;
            case INPROGRESS:
                msgModel.setStatus("msg_status_in_progress");
                break;
        }
    }

    /**
     * 文本类型|预留字段
     *
     * @param msgModel   Msg Model
     * @param emMessager Msg Messager
     */
    private static void bindExtraFields(ChatMessage msgModel, EMMessage emMessager) {
        // Both attributes are read without defaults, so a missing one throws: if txt_msgType is
        // missing, msg_data is never read and stays null; if only msg_data is missing, the
        // already-read type is reset to empty.
        String txtMsgType = "";
        JSONArray msgData = null;

        try {
            txtMsgType = emMessager.getStringAttribute("txt_msgType");
            msgData = emMessager.getJSONArrayAttribute("msg_data");
        } catch (HyphenateException e) {
            txtMsgType = "";
        }

        // txt_msgType lands in localId, where bindMessageLayout looks for the value facetype.
        msgModel.setLocalId(txtMsgType);
        msgModel.setImageUrls(msgData);
    }

    /**
     * 时间|名称处理
     * <p/>
     * 接收: 判断时间间隔、第一条|上、下个不同用户(名称),不显示空间距
     * </p>
     * 发出：判断时间间隔，显示状态
     * </p>
     *
     * @param timeText     消息时间
     * @param sentStatus   发送状态
     * @param userName     用户名称
     * @param position     adapter current position
     * @param objects      msg list in adapter
     */
    public static void bindMessageLayout(final RelativeLayout llRoot, final TextView timeText, final SimpleDraweeView userAvatar,
                                         final TextView userName, final ImageView sentStatus, final ImageView sentResend,
                                         boolean announcement, int position, final List<ChatMessage> objects) {
        // Returns without touching the views for a null or empty list; position must still be
        // inside the list or get throws.
        if (objects == null) {
            return;
        }

        int msgListSize = objects.size();
        if (msgListSize == 0) {
            return;
        }

        final ChatMessage curElement = objects.get(position);//当前消息

        ChatMessage preElement = null;//前一条消息

        // Neighbours stay null at the ends of the list, and null means first or last message in
        // the rules below.
        if ((position - 1) >= 0) {
            preElement = objects.get(position - 1);
        }

        ChatMessage nextElement = null;//后一条消息

        if ((position + 1) < msgListSize) {
            nextElement = objects.get(position + 1);
        }

        if (curElement == null) {
            return;
        }

        boolean showTime;//显示时间
        boolean showName;//显示姓名
        boolean showAvatar;//显示头像
        boolean showSentStatus;//显示发送状态状态
        boolean showBottomMsgSpace = true;//消息底部间距
        boolean isLastBottomSpace = false;

        // Sent messages are detected from the direction string that bindCommonFields put in
        // readStatus.
        if ("msg_direct_send".equals(curElement.getReadStatus())) {

            // The time shows on the first message or when the gap to the previous one exceeds
            // sTime10M; for example, times 1000000 and 1400000 differ by 400000, which is not
            // above 500000, so the time is hidden.
            if (preElement == null) {
                showTime = true;
            } else {
                showTime = isTimeGapExceeded(curElement.getSendStatus(), preElement.getSendStatus());
            }

            // Only the last message shows its sent-status icon, and it gets the smaller 10dp
            // bottom padding.
            if (nextElement == null) {//最后一条
                showSentStatus = true;
                showBottomMsgSpace = true;
                isLastBottomSpace = true;
            } else {
                // A large gap to the next message, a following sent message, or a money code on
                // either side removes the padding; only a received, non-money neighbour within the
                // gap keeps 13dp. In every one of these cases the status icon stays hidden.
                if (isTimeGapExceeded(curElement.getSendStatus(), nextElement.getSendStatus())) {//前后相差时间超时,不显示发送状态
                    showSentStatus = false;
                    showBottomMsgSpace = false;
                } else if ("msg_direct_send".equals(nextElement.getReadStatus()) || isMoneyType(curElement.getType()) || isMoneyType(nextElement.getType())) {//后一条是否是发出消息体;任何一个是Money类型
                    showSentStatus = false;
                    showBottomMsgSpace = false;
                } else {
                    showSentStatus = false;
                    showBottomMsgSpace = true;
                }
            }

            if (showTime) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(DateUtils.formatSessionDateTime(curElement.getSendStatus()));
            } else {
                timeText.setVisibility(View.GONE);
            }

            if (showBottomMsgSpace) {
                // dp values are converted to pixels with the row's context: 13dp between messages,
                // 10dp after the last one.
                int padding = ScreenUtils.dp_2_px_int(llRoot.getContext(), 13);
                if (isLastBottomSpace) {
                    padding = ScreenUtils.dp_2_px_int(llRoot.getContext(), 10);
                }
                llRoot.setPadding(0, 0, 0, padding);
            } else {
                llRoot.setPadding(0, 0, 0, 0);
            }

            //更新发送状态&重发
            updateSendStatusIcons(sentStatus, sentResend, showSentStatus, curElement.getStatus());
        } else {//接收|头像&名称判断更替

            // Received messages use the same time rule as sent ones.
            if (preElement == null) {
                showTime = true;
            } else {
                showTime = isTimeGapExceeded(curElement.getSendStatus(), preElement.getSendStatus());
            }

            boolean isNextTimeGap;//与后一条消息相差时间超时
            if (nextElement != null) {
                isNextTimeGap = isTimeGapExceeded(curElement.getSendStatus(), nextElement.getSendStatus());
            } else {
                // A missing next message counts as no gap.
                isNextTimeGap = false;
            }


            if (showTime) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(DateUtils.formatSessionDateTime(curElement.getSendStatus()));
            } else {
                timeText.setVisibility(View.GONE);
            }

            //不是中间类型|公告，显示名称
            if (!isCenterTipType(curElement.getType()) && !announcement) {

                // This block runs only for codes other than the centre tip and for rows not
                // flagged as announcements; isGroupMsg reads the chat type code that
                // bindCommonFields stored in duration.
                boolean isGroupMsg = 2 == curElement.getDuration();

                boolean nextIsMoneyType = false;
                boolean preIsAndMsgType = false;
                boolean isSameUser = false;

                if (nextElement != null) {
                    nextIsMoneyType = isMoneyType(nextElement.getType());
                }

                if (preElement != null) {
                    preIsAndMsgType = isMoneyType(preElement.getType());
                }

                boolean preIsAdvancedEmotion = false;

                if (preElement != null) {
                    isSameUser = TextUtils.equals(preElement.getFrom(), curElement.getFrom());

                    // A previous message with code 0 counts as an emotion when its localId is
                    // facetype or StringUtils2.isEmojiOnly accepts its content.
                    preIsAdvancedEmotion = "0".equals(preElement.getType())
                            && ((TextUtils.equals(preElement.getLocalId(), "facetype") || StringUtils2.isEmojiOnly(preElement.getContent())));
                }

                boolean isNextSameUser = false;
                boolean isNextAdvancedEmotion = false;

                if (nextElement != null) {

                    // Sender identity is compared by from id, and the same emotion test is applied
                    // to the next message.
                    isNextSameUser = TextUtils.equals(nextElement.getFrom(), curElement.getFrom());

                    isNextAdvancedEmotion = "0".equals(nextElement.getType())
                            && ((TextUtils.equals(nextElement.getLocalId(), "facetype") || StringUtils2.isEmojiOnly(nextElement.getContent())));
                }

                //(非最后一条)且相同用户,不显示头像
                if (nextElement != null && !isNextTimeGap && isNextSameUser && !nextIsMoneyType && !isNextAdvancedEmotion) {
                    // The avatar is hidden only when the next message exists, is within the gap,
                    // comes from the same sender, is not a money code and is not an emotion, so
                    // the avatar appears on the last message of each run.
                    showAvatar = false;
                } else {
                    showAvatar = true;
                }

                //(是否是群消息)且(显示时间|第一条|不相同用户|前一条消息是Money类型|前一条是表情)，显示姓名
                if (isGroupMsg && (showTime || !isSameUser || preIsAdvancedEmotion || preIsAndMsgType)) {
                    // The name shows only in group chats (duration 2) at the start of a run: after
                    // a shown time, a change of sender, or a money or emotion message; two close
                    // group texts from one sender show the name only on the first.
                    showName = true;
                } else {//(非第一条)且(相同用户), 不显示姓名
                    showName = false;
                }

            } else {
                // Centre tips and announcement rows always keep the avatar and show the name only
                // in group chats.
                if (2 == curElement.getDuration()) {
                    showName = true;
                } else {
                    showName = false;
                }
                showAvatar = true;
            }

            if (nextElement == null) {//最后一条
                showBottomMsgSpace = true;
                isLastBottomSpace = true;
            } else {
                // Received rows get bottom space only before a sent message within the gap when
                // neither side is a money code; consecutive received messages sit flush.
                if ("msg_direct_send".equals(nextElement.getReadStatus())) {//后一条为发出消息且未超时，显示空间

                    if (isTimeGapExceeded(curElement.getSendStatus(), nextElement.getSendStatus())) {//前后相差时间超时,不显示空间
                        showBottomMsgSpace = false;
                    } else if (isMoneyType(curElement.getType()) || isMoneyType(nextElement.getType())) {
                        showBottomMsgSpace = false;
                    } else {
                        showBottomMsgSpace = true;
                    }

                } else {
                    showBottomMsgSpace = false;
                }
            }

            //显示头像
            if (showAvatar) {
                // Views may be null for layouts without an avatar or name; INVISIBLE keeps the
                // avatar's space so rows in a run stay aligned, while a hidden name uses GONE and
                // takes no space.
                if (userAvatar != null) {
                    ImageLoader2.setImageOrResource(userAvatar, curElement.getUserAvatar(), R.drawable.ic_default_avatar);
                    userAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                if (userAvatar != null) {
                    userAvatar.setVisibility(View.INVISIBLE);
                }
            }

            //显示姓名
            if (showName) {
                if (userName != null) {
                    userName.setText(curElement.getHint());
                    userName.setVisibility(View.VISIBLE);
                }
            } else {
                if (userName != null) {
                    userName.setVisibility(View.GONE);
                }
            }

            //显示空间间隔
            if (showBottomMsgSpace) {
                int padding = ScreenUtils.dp_2_px_int(llRoot.getContext(), 13);
                if (isLastBottomSpace) {
                    padding = ScreenUtils.dp_2_px_int(llRoot.getContext(), 10);
                }
                llRoot.setPadding(0, 0, 0, padding);
            } else {
                llRoot.setPadding(0, 0, 0, 0);
            }

        }
    }

    /**
     * Only code 8, the received red packet, counts as a centre tip.
     */
    private static boolean isCenterTipType(String type) {
        if ("8".equals(type)) {
            return true;
        }

        return false;
    }

    /**
     * Money codes are 10 to 16, 19, 20 and 23; they break runs for avatar, name and spacing
     * decisions. Codes 8 and 9 are not in the set.
     */
    private static boolean isMoneyType(String type) {
        if ("10".equals(type)
                || "11".equals(type)
                || "12".equals(type)
                || "13".equals(type)
                || "14".equals(type)
                || "15".equals(type)
                || "16".equals(type)
                || "23".equals(type)
                || "19".equals(type)
                || "20".equals(type)) {
            return true;
        }

        return false;
    }

    /**
     * 更新发送状态&重发
     *
     * @param sentStatus     发送状态
     * @param sendStateError 错误红色Icon
     * @param isSentStatus   是否显示&隐藏
     */
    private static void updateSendStatusIcons(ImageView sentStatus, ImageView sendStateError, boolean isSentStatus, String status) {

        // Returns silently if either view is missing; status must be non-null, because a String
        // switch on null throws NullPointerException.
        if (sentStatus == null || sendStateError == null) {
            return;
        }

        switch (status) {
            // Create and in-progress both show the progress icon regardless of isSentStatus.
            case "msg_status_create":
                sentStatus.setImageResource(R.drawable.svg_ic_msg_send_progress);
                sentStatus.setVisibility(View.VISIBLE);
                sendStateError.setVisibility(View.GONE);
                break;
            case "msg_status_in_progress":
                sentStatus.setImageResource(R.drawable.svg_ic_msg_send_progress);
                sentStatus.setVisibility(View.VISIBLE);
                sendStateError.setVisibility(View.GONE);
                break;
            // On success the icon is hidden with INVISIBLE unless requested, so its space is kept.
            case "msg_status_success":
                sentStatus.setImageResource(R.drawable.svg_ic_msg_send_success);
                if (isSentStatus) {
                    sentStatus.setVisibility(View.VISIBLE);
                } else {
                    sentStatus.setVisibility(View.INVISIBLE);
                }
                sendStateError.setVisibility(View.GONE);
                break;
            // Failure shows the progress icon together with the error icon.
            case "msg_status_fail":
                sentStatus.setImageResource(R.drawable.svg_ic_msg_send_progress);
                sentStatus.setVisibility(View.VISIBLE);
                sendStateError.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * 判断时间间隔
     */
    private static boolean isTimeGapExceeded(String timeStrA, String timeStrB) {

        // The gap is symmetric, so argument order does not matter, and a gap of exactly sTime10M
        // still counts as within range.
        long intervalMs = getTimeDifference(timeStrA, timeStrB);

        if (intervalMs > sTime10M)
            return true;

        return false;
    }

    private static long getTimeDifference(String timeStrA, String timeStrB) {
        try {
            // Long.valueOf throws NumberFormatException for null or non-numeric text; that case
            // returns 0, so the pair is treated as close in time.
            long timeA = Long.valueOf(timeStrA);
            long timeB = Long.valueOf(timeStrB);
            long timeGap = timeA - timeB;
            return Math.abs(timeGap);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Threshold for isTimeGapExceeded, in the same units as the message times stored in
     * sendStatus.
     */
    private static final long sTime10M = 500000L;

    /**
     * 链接
     *
     * @param senderSelf 是否自己发出
     * @param textView   文本控件
     */
    public static void   linkifyText(boolean senderSelf, final TextView textView) {
        // Two link rules are built, for web URLs and phone numbers, both from
        // android.util.Patterns.
        List<Link> links = new ArrayList<>();
        final Link linkHttp = new Link(Patterns.WEB_URL);

        // The link colour depends on whether the text belongs to the user's own message or to a
        // received one.
        if (senderSelf) {
            linkHttp.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_88FFFA));
        } else {
            linkHttp.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_4B9DFF));
        }

        linkHttp.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(String clickedText) {

                if (StringUtils.isHttpUrl(clickedText)) {
                    CommonWebViewActivity.startWithTitleAndShare(textView.getContext(), clickedText,clickedText, true);
                } else {
                    StringBuilder sb = new StringBuilder("http://");
                    sb.append(clickedText);
                    CommonWebViewActivity.startWithTitleAndShare(textView.getContext(), sb.toString(),sb.toString(), true);
                }
            }
        });

        links.add(linkHttp);

        final Link linkPhone = new Link(Patterns.PHONE);
        if (senderSelf) {
            linkPhone.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_88FFFA));
        } else {
            linkPhone.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_4B9DFF));
        }
        linkPhone.setOnClickListener(new Link.OnClickListener() {
            @Override
            public void onClick(final String clickedText) {

                String[] callDialogItems = {""};

                // Tapping a phone number opens a one-item list dialog; choosing the item calls the
                // number through CallUtils and then dismisses the dialog.
                DialogUtils.showListDialog(textView.getContext(), callDialogItems,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                // The click is reported to the GrowingIO agent before the call
                                // starts.
                                VdsAgent.onClick(this, dialog, which);
                                CallUtils.call(textView.getContext(), clickedText);

                                dialog.dismiss();
                            }
                        });
            }
        });

        links.add(linkPhone);
        // Spans are applied to the text currently in the view, so the text must be set before this
        // call.
        LinkBuilder.on(textView).addLinks(links).build();
    }
}
