/*
 * Holds every field that any kind of chat message can carry, as a plain bean with one getter and
 * one setter per field. It has no logic, checks or defaults beyond Java's own: null for objects
 * and 0 for ints. The empty subclasses in this package (file, generic, image, location, red
 * packet, share) add nothing, so only the runtime class tells the kinds apart. The
 * Receive*Provider binders are each typed on one subclass and each reads a few of these fields.
 * Because all kinds share one class, a field that means nothing for a kind stays null or 0.
 */
package cc.elnoria.app.module.chat.provide;

import org.json.JSONArray;

/**
 * 所有类型聊天消息的基类
 */

public class ChatMessage {
    /**
     * Two separate ids are kept, this one and localId. Nothing here links one to the other or
     * derives one from the other, and neither is checked for null or uniqueness.
     */
    private String msgId;//消息id
    private String content;//消息内容
    private String localId;//消息本地id
    private String type;//消息类型
    /**
     * The array is stored and returned by reference, with no copy. Changes made to the array
     * through getImageUrls therefore show up in this message too. It is null until set.
     */
    private JSONArray imageUrls;//图片链接
    private String thumbnailLocalPath;//缩略图的本地路径
    /**
     * localUrl and remoteUrl are two separate addresses. ReceiveImageProvider loads remoteUrl, not
     * this one.
     */
    private String localUrl;//文件本地地址
    private String remoteUrl;//文件远程地址
    /**
     * Kept as a String, so nothing in this class parses it or orders messages by it as a number.
     */
    private String createTime;//消息时间戳
    /**
     * This field, readStatus and sendStatus are three independent strings. Setting one never
     * changes another, so any agreement between them is up to the callers.
     */
    private String status;//状态
    private String readStatus;//消息读取状态
    private String sendStatus;//消息发送状态
    /**
     * An int that defaults to 0, which is what a message reports if setDuration is never called.
     * The unit is not fixed by this class.
     */
    private int duration;//语音消息的时长
    private String to;//消息去向
    private String from;//消息来源
    private String sessionName;//会话名称
    private String hint;//消息备注
    private String userName;
    private String userAvatar;
    private String groupType;//群聊类型
    private String groupName;//群名
    /**
     * ReceiveRedPacketProvider shows greeting as the bubble text. A null greeting leaves that text
     * empty.
     */
    private String packetTitle;//红包标题
    private String packetSender;//红包发送者
    private String greeting;//红包祝福语
    private String packetStatus;//红包状态
    private String packetType;//红包类型
    /**
     * ReceiveShareProvider reads this field, shareTitle, shareContent and shareLink. A null or
     * empty image URL, content or link hides the matching view, while the title is always set.
     */
    private String shareImageUrl;//分享消息图片URL
    private String shareTitle;//分享消息标题
    private String shareContent;//分享消息内容
    private String shareLink;//分享消息链接
    private String shareType;//分享消息类型
    private String shareSource;//分享来源
    private String thumbnailUrl;//缩略图
    /**
     * ReceiveImageProvider passes this field and thumbnailHeight, together with remoteUrl, to
     * ImageLoader2.loadWithRatio. If neither is ever set, both are 0.
     */
    private int thumbnailWidth;//缩略图宽
    private int thumbnailHeight;//缩略图高

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONArray getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(JSONArray imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getThumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String thumbnailLocalPath) {
        this.thumbnailLocalPath = thumbnailLocalPath;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPacketTitle() {
        return packetTitle;
    }

    public void setPacketTitle(String packetTitle) {
        this.packetTitle = packetTitle;
    }

    public String getPacketSender() {
        return packetSender;
    }

    public void setPacketSender(String packetSender) {
        this.packetSender = packetSender;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public String getPacketStatus() {
        return packetStatus;
    }

    public void setPacketStatus(String packetStatus) {
        this.packetStatus = packetStatus;
    }

    public String getPacketType() {
        return packetType;
    }

    public void setPacketType(String packetType) {
        this.packetType = packetType;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareSource() {
        return shareSource;
    }

    public void setShareSource(String shareSource) {
        this.shareSource = shareSource;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

}
