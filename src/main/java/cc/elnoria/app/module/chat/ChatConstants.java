/*
 * Shared string and int constants for the chat module: extension attribute keys, intent and
 * broadcast keys, chat-type numbers, share-type names and a run of plain numeric code strings. Of
 * the presenters here, ShareConversationPresenter uses the chat-type ints to branch on the kind of
 * conversation and the EXT_ keys to read names and avatars from message attributes. Many constants
 * share the same literal, so a comparison by value cannot tell them apart.
 */
package cc.elnoria.app.module.chat;

public class ChatConstants {
    /**
     * VALUE_ZERO and VALUE_ONE hold the same strings as FLAG_OFF/FLAG_ON, MODE_0/MODE_1 and
     * TAB_0/TAB_1, so String.equals on any one of them also matches its twins, and changing one
     * literal does not change the others.
     */
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ONE = "1";

    /**
     * easemob 常量
     */
    public static final String ITEM_NEW_FRIENDS = "item_new_friends";
    public static final String ITEM_GROUPS = "item_groups"; // 群组
    public static final String ITEM_CHATROOM = "item_chatroom"; // 聊天室
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String CONFLICT = "conflict";
    public static final String USER_FORBIDDEN = "user_forbidden";
    public static final String ITEM_ROBOTS = "item_robots";// 机器人

    /**
     * Keys differ in style: MSG_TYPE_KEY is "msgtype" with no separator, CHAT_TYPE_KEY and
     * USER_HX_ID_KEY use camel case, and most other keys use underscores. A lookup must use the
     * exact literal, since keys are compared case-sensitively.
     */
    public static final String MSG_TYPE_KEY = "msgtype"; // 消息类型
    public static final String ACTION_GROUP_CHANGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANGED = "action_contact_changed";
    public static final String IS_VOICE_CALL = "is_voice_call";// 是否是语音通话
    public static final String IS_VIDEO_CALL = "is_video_call";// 是否是视频通话

    public static final String EM_EXPRESSION_ID = "em_expression_id";// 表情的id KEY

    public static final String ALL_SCOPE = "ALL";
    // ----------------------------------
    public static final String FLAG_OFF = "0";// 开关：关闭
    public static final String FLAG_ON = "1";// 开关：开启
    public static final int PAGE_SIZE = 30;
    public static final String KEY_USER_HX_ID = "key_user_hx_id";
    public static final String KEY_USER_NAME = "key_user_name";
    /**
     * Each CODE_n holds the decimal text of its own suffix, so CODE_4 is "4" and CODE_23 is "23".
     * By value, CODE_4, CODE_9 and CODE_10 equal TAG_4, TAG_9 and TAG_10.
     */
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";
    public static final String CODE_8 = "8";
    public static final String CODE_9 = "9";
    public static final String CODE_10 = "10";
    public static final String CODE_11 = "11";
    public static final String CODE_12 = "12";
    public static final String CODE_13 = "13";
    public static final String CODE_14 = "14";
    public static final String CODE_15 = "15";
    public static final String CODE_16 = "16";
    public static final String CODE_17 = "17";
    public static final String CODE_18 = "18";
    public static final String CODE_19 = "19";
    public static final String CODE_20 = "20";
    public static final String CODE_21 = "21";
    public static final String CODE_22 = "22";
    public static final String CODE_23 = "23";
    // 消息状态enum常量
    public static final String MSG_STATUS_CREATE = "msg_status_create";// 消息开始创建
    public static final String MSG_STATUS_SUCCESS = "msg_status_success";// 消息发送成功
    public static final String MSG_STATUS_FAIL = "msg_status_fail";// 消息发送失败
    public static final String MSG_STATUS_IN_PROGRESS = "msg_status_in_progress";// 消息发送进行中
    public static final String MSG_DIRECT_SEND = "msg_direct_send";// 消息发送方向
    public static final String MSG_DIRECT_RECEIVE = "msg_direct_receive";// 消息接收方向

    /**
     * ShareConversationPresenter compares the results of ChatMessageUtils.conversationTypeToInt
     * only with CHAT_TYPE_SINGLE and CHAT_TYPE_GROUP. A conversation mapped to any other number,
     * CHAT_TYPE_ROOM included, gets no share entry there.
     */
    public static final int CHAT_TYPE_SINGLE = 1;// 单聊
    public static final int CHAT_TYPE_GROUP = 2;// 群聊
    public static final int CHAT_TYPE_ROOM = 3;// 聊天室

    public static final String CHAT_TYPE_KEY = "chatType";
    public static final String USER_HX_ID_KEY = "userHxId";

    public static final String MSG_DATA_KEY = "msg_data";

    public static final String TXT_MSG_TYPE_KEY = "txt_msgType";// 文字类型

    public static final String FACE_TYPE_KEY = "facetype"; // 表情类型key

    public static final String EMOJI_TYPE_KEY = "emojitype"; // emojicon 表情类型key

    public static final int MAX_MSG_LENGTH = 2000; // 消息最大长度2000

    /**
     * ShareConversationPresenter reads EXT_USER_NAME and EXT_USER_AVATAR through
     * EMMessage.getStringAttribute with a default of "", so a message that lacks the attribute
     * gives an empty name or avatar, not null.
     */
    public static final String EXT_USER_NAME = "ext_user_name";

    public static final String EXT_USER_AVATAR = "ext_user_avatar";

    public static final String EXT_GROUP_NAME = "ext_group_name";

    public static final String EXT_GROUP_AVATAR = "ext_group_avatar";

    /**
     * The value read under this key is passed unchanged to ShareBean as groupType in
     * ShareConversationPresenter, and is "" when the attribute is absent.
     */
    public static final String EXT_GROUP_STATUS_TYPE = "ext_group_status_type";

    public static final String EXT_GROUP_AT = "ext_group_at";

    public static final String MODE_0 = "0";

    public static final String MODE_1 = "1";

    public static final String MODE_2 = "2";


    /**
     * LEVEL_n are ints, while MODE_n and TAB_n are strings, so a LEVEL value never equals a MODE
     * or TAB value by equals even when the digits match.
     */
    public static final int LEVEL_1 = 1;

    public static final int LEVEL_2 = 2;

    public static final int LEVEL_3 = 3;

    public static final String TAB_0 = "0";

    public static final String TAB_1 = "1";

    public static final String TAB_2 = "2";

    public static final String TAB_3 = "3";

    /**
     * TYPE_ values are lowercase words, and TYPE_UNKNOWN is the literal "unknow", so a match must
     * use that exact spelling.
     */
    public final static String TYPE_ARTICLE = "article";//文章

    public final static String TYPE_USER = "user";//用户

    public final static String TYPE_PAGE = "page";//页面

    public final static String TYPE_TOPIC = "topic";//话题

    public final static String TYPE_ORDER = "order";//订单

    public final static String TYPE_BILL = "bill";//账单

    public final static String TYPE_UNKNOWN = "unknow";//未知分享类型

    /**
     * CODE_100 to CODE_106 and CODE_201 hold the decimal text of their suffix, like the shorter
     * CODE_n run above.
     */
    public final static String CODE_101 = "101";

    public final static String CODE_102 = "102";

    public final static String CODE_103 = "103";

    public final static String CODE_104 = "104";

    public final static String CODE_105 = "105";

    public final static String CODE_106 = "106";

    public final static String CODE_201 = "201";

    public final static String TYPE_ANNOUNCEMENT = "announcement";//最新公告
    public final static String EM_PUSH_NAME = "em_push_name";
    public final static String EM_PUSH_CONTENT = "em_push_content";
    public final static String EM_APNS_EXT = "em_apns_ext";
    //红包常量
    public final static String MONEY_SPONSOR_NAME = "money_sponsor_name";
    public final static String MONEY_GREETING = "money_greeting";
    /**
     * ID_KEY is the only upper-case key in this group, and lookups are case-sensitive, so "id"
     * would not match it.
     */
    public final static String ID_KEY = "ID";
    public final static String MONEY_TYPE_SPECIAL = "money_type_special";
    public final static String REFRESH_GROUP_MONEY_ACTION = "refresh_group_money_action";

    public final static String MONEY_SENDER = "money_sender";
    public final static String MONEY_RECEIVER = "money_receiver";
    public final static String MONEY_SENDER_ID = "money_sender_id";
    public final static String MONEY_RECEIVER_ID = "money_receiver_id";
    public final static String MONEY_FROM_GROUP_ID = "money_from_group_id";

    public final static String TAG_4 = "4";

    public final static String TAG_9 = "9";

    public final static String TAG_10 = "10";

    public final static String CODE_100 = "100";

    //分享内容扩展字段
    public final static String SHARE_TITLE="share_title";

    public final static String SHARE_CONTENT="share_content";

    public final static String SHARE_IMAGE="share_image";

    public final static String SHARE_LINK="share_link";

    public final static String SHARE_TYPE="share_type";

    public final static String SHARE_ID="share_id";

    public final static String TYPE_ACTIVITY="activity";

    public final static String TYPE_POST="post";

}
