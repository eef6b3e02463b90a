// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): a chat message with its body, ends, state and attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds a chat message in memory: each one gets a random UUID id and the current time when
 * created, and send messages take their sender from EMClient's current user, with body and
 * recipient set by the typed factories. Attributes live in one map, and the typed getters either
 * return a default or throw HyphenateException when the stored value has another type; a JSON
 * array can also be read back from its text. The package-private copy gives the receiving side a
 * new object sharing the body, with direction, status, unread flag and callback back at their
 * defaults. conversationId picks the recipient for group, room or sent messages and the sender
 * otherwise.
 */
public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private final Type type;
    private EMMessageBody body;
    private String msgId = UUID.randomUUID().toString();
    private long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private Direct direct = Direct.SEND;
    private Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private final Map<String, Object> attributes = new HashMap<>();
    boolean unread;
    EMCallBack statusCallback;

    private EMMessage(Type type) {
        this.type = type;
    }

    /** A message of the current user, with no body yet (see addBody). */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = createSendMessage(type);
        message.body = body;
        message.to = to;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), to);
    }

    /** The image is sent as it is, whether or not the original is asked for. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(filePath), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(filePath, length), to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int length, String to) {
        return createSendMessage(Type.VIDEO, new EMVideoMessageBody(videoPath, thumbPath, length), to);
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other end of the conversation: the group for group messages, else the peer. */
    public String getUserName() {
        return conversationId();
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** Told when the message has gone out or failed to (see EMChatManager.sendMessage). */
    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, JSONObject value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, JSONArray value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws HyphenateException {
        return (String) attribute(name, String.class);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /** A JSON array, set as one or as its text. */
    public JSONArray getJSONArrayAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (value instanceof String) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                throw new HyphenateException(ErrorCodes.ATTRIBUTE_NOT_FOUND, "attribute " + name + " is not a JSON array");
            }
        }
        return (JSONArray) attribute(name, JSONArray.class);
    }

    private Object attribute(String name, Class<?> type) throws HyphenateException {
        Object value = attributes.get(name);
        if (!type.isInstance(value)) {
            throw new HyphenateException(ErrorCodes.ATTRIBUTE_NOT_FOUND, "no " + type.getSimpleName() + " attribute " + name);
        }
        return value;
    }

    /** The message as the server passes it on: the same id, ends, body and attributes, in a new object. */
    EMMessage copy() {
        EMMessage copy = new EMMessage(type);
        copy.body = body;
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.chatType = chatType;
        copy.attributes.putAll(attributes);
        return copy;
    }

    String conversationId() {
        if (chatType != ChatType.Chat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    EMConversation.EMConversationType conversationType() {
        if (chatType == ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return chatType == ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
    }

    @Override
    public String toString() {
        return "EMMessage{" + msgId + " " + type + " " + from + "->" + to + " " + chatType + " " + direct + " " + status + " " + body + "}";
    }
}
