/*
 * Holds shared compile-time constants with no methods: string keys, small string and int codes,
 * colour strings, MIME types, payment method names and result codes, a timeout and feed kind
 * names. Other code reads the fields directly. Because each is a static final primitive or string
 * set by a constant expression, the compiler inlines the value into every caller, so a changed
 * value only takes effect in callers that are recompiled.
 */
package cc.elnoria.app.common;

public class AppConstants {

    /**
     * MAX_NAME_LENGTH and LIMIT_TEN are both 10 but are separate constants, so changing one leaves
     * the other unchanged.
     */
    public static final int MAX_NAME_LENGTH = 10;
    public static final String FLAG_ENABLED = "1";
    /**
     * String keys are identified only by their text, so two keys with equal text would reach the
     * same entry wherever they share a store.
     */
    public static final String KEY_FROM = "key_from";
    public static final int MODE_DEFAULT = 1;
    public static final String KEY_WEB_URL = "web_url";
    public static final String KEY_WEB_TITLE = "web_title";
    public static final String KEY_WEB_TOOLBAR = "web_toolbar";
    public static final String KEY_WEB_SHARE = "web_share";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_HX_ID = "key_hx_id";
    /**
     * Same text as the private city id key in UserPrefs.
     */
    public static final String KEY_CITY_ID = "key_city_id";
    /**
     * Several VALUE_ constants hold identical text ("0", "1", "2" and so on); a comparison against
     * any of them behaves the same, yet each must be edited on its own.
     */
    public static final String VALUE_ZERO_A = "0";
    public static final String KEY_CITY_NAME = "key_city_name";
    public static final String VALUE_ZERO_B = "0";
    public static final String VALUE_ONE_A = "1";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String KEY_GROUP_CHECKIN_ONLY = "ypgroup_checkin_only";
    public static final String KEY_GROUP_PHOTO_URL = "ypgroup_photo_url";
    public static final String VALUE_ONE_B = "1";
    public static final String VALUE_TWO = "2";
    public static final String VALUE_ZERO_C = "0";
    /**
     * CODE_FOUR and CODE_FOUR_ALT are both 4, so one switch cannot have case labels for both,
     * since Java rejects duplicate case constants.
     */
    public static final int CODE_SEVEN = 7;
    public static final int CODE_FOUR = 4;
    public static final int CODE_SIX = 6;
    public static final int CODE_FOUR_ALT = 4;

    public static final String KEY_HOMEPAGE = "key_homepage";
    public static final String KEY_GROUP_ACTION = "key_group_action";
    public static final String KEY_GROUP_TYPE = "key_group_type";
    public static final String KEY_GROUP_NAME = "key_group_name";
    public static final String KEY_GROUP_IMAGE_PATH = "key_group_image_path";
    public static final String KEY_GROUP_CHECK_IN = "key_group_check_in";
    public static final String KEY_GROUP_HX_ID = "key_group_hx_id";
    public static final String KEY_GROUP_MEMBER = "key_group_member";
    public static final String KEY_GROUP_ADD_MEMBER = "key_group_add_member";
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_CONTACT = "key_contact";
    public static final String VALUE_ZERO_D = "0";
    public static final String VALUE_ONE_C = "1";
    /**
     * Fixed Chinese display text; any match against a name has to use exactly this string.
     */
    public static final String SYSTEM_ADMIN_NAME = "系统管理员";
    public static final String VALUE_ONE_D = "1";
    public static final String VALUE_TWO_B = "2";
    public static final String VALUE_ZERO_E = "0";
    public static final String VALUE_ZERO_F = "0";
    /**
     * These int codes and the string codes around them are different types: the int 1 never equals
     * the String "1" under equals, so callers must pick the form the data actually uses.
     */
    public static final int COUNT_THREE = 3;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final String VALUE_ONE_E = "1";
    public static final String VALUE_TWO_C = "2";
    public static final String VALUE_THREE = "3";
    public static final String VALUE_FOUR = "4";
    public static final int LIMIT_TEN = 10;
    public static final int LIMIT_THREE = 3;
    public static final String LOCK_DDING = "dding_lock";
    public static final String LOCK_YEEUU = "yeeuu_lock";
    public static final int LIMIT_FIFTY = 50;
    public static final String VALUE_ONE_F = "1";
    public static final String VALUE_ZERO_G = "0";
    public static final String VALUE_THREE_B = "3";
    public static final String VALUE_TWO_D = "2";

    public static final String VALUE_ONE_G = "1";
    public static final String KEY_SHARE_CONTENT = "key_share_content";
    public static final String KEY_PAGE_ID = "page_id";

    public static final String KEY_POST_ID = "post_id";

    public static final String KEY_POST_COMMENT = "post_comment";
    public static final String KEY_USER_FAVOURITE_STATUS = "user_favourite_status";

    public static final String KEY_POST_TYPE = "post_type";
    public static final String KEY_POST = "key_post";
    public static final String KEY_PAGE = "key_page";
    public static final String KEY_FAVORITE_LIKED_USER_ID = "favorite_liked_user_id";

    public static final String KEY_EDIT_LOCATION = "key_edit_location";
    public static final String KEY_LOCATION = "key_location";
    public static final String KEY_CHOOSE_AT = "key_choose_at";
    public static final String KEY_CHOOSE_ACTIVITY = "key_choose_activity";

    public static final String KEY_TOPIC = "key_topic";

    public static final String KEY_INDUSTRY = "key_industry";

    public static final String KEY_OCCUPATION = "key_occupation";

    public static final String KEY_TAG_GROUP = "key_tag_group";

    /**
     * Colour strings in #RRGGBB form, six hex digits with no alpha part.
     */
    public static final String COLOR_LIGHT_GREY = "#ECECEC";
    public static final String COLOR_BLUE = "#4B9DFF";
    public static final String COLOR_DARK_GREY = "#484848";
    public static final String COLOR_WHITE = "#FFFFFF";

    public static final String KEY_SETTING = "key_setting";
    public static final String VALUE_ZERO_H = "0";
    public static final String VALUE_ONE_H = "1";
    public static final String STORY_HOMEPAGE = "story_homepage";
    public static final String STORY_PHOTO = "story_photo";
    public static final String STORY_MEMORY = "story_memory";

    public static final String KEY_STORY_ID = "key_story_id";

    public static final String KEY_PHONE = "key_phone";

    public static final int CODE_EIGHT = 8;
    public static final String STYLE_ARTICLE = "article";

    public static final String STYLE_ANIMATE = "animate";

    /**
     * Mixed-case text, so an exact comparison with equals has to keep the case as written.
     */
    public static final String CASH_BACK_FIXED = "CashBackFixed";
    public static final String CASH_BACK_RATIO = "CashBackRatio";
    public static final String GIVE_VIP = "GiveVIP";

    /**
     * The three payment method names differ in casing ("alipay" against "wechatPay"), so equals
     * against them needs the exact form.
     */
    public static final String PAY_ALIPAY = "alipay";
    public static final String PAY_WECHAT = "wechatPay";
    public static final String PAY_WALLET = "walletPay";

    /**
     * Success is 0 and both other outcomes are negative, so a test such as result < 0 catches
     * failure and cancellation together; telling them apart needs -1 versus -2.
     */
    public static final int PAY_RESULT_SUCCESS = 0;
    public static final int PAY_RESULT_FAIL = -1;
    public static final int PAY_RESULT_CANCEL = -2;

    public static final String KEY_BILL_ID = "key_bill_id";

    /**
     * MIME types in the standard type/subtype form.
     */
    public static final String MIME_PNG = "image/png";
    public static final String MIME_GIF = "image/gif";
    public static final String MIME_JSON = "application/json";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final String VALUE_TWO_E = "2";
    public static final String VALUE_ONE_I = "1";
    public static final String VALUE_THREE_C = "3";

    public static final int REQUEST_CODE_PAY = 1114;
    public static final String KEY_PAY_DETAIL = "key_pay_detail";

    public static final String TYPE_USER = "user";
    public static final String TYPE_PAGE = "page";

    /**
     * 5L * 60L gives 300 seconds, five minutes; the L suffixes make the product a long from the
     * start.
     */
    public static final long TIMEOUT_SECONDS = 5L * 60L;

    /**
     * TYPE_ARTICLE has the same text as STYLE_ARTICLE, so a value matching one matches the other.
     */
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_ARTICLE = "article";

    /**
     * Begins with '?', so it forms a query string only when added to a URL that has none yet.
     */
    public static final String VIDEO_FRAME_SUFFIX = "?vframe/png/offset/1";

    public static final String KEY_REACTION_COUNT = "key_reaction_count";
    public static final String KEY_REACTION_LIST = "key_reaction_list";

    public static final String KEY_SAVE_LIST = "key_save_list";

    public static final String KEY_COMMENT_COUNT = "key_comment_count";
    public static final String KEY_COMMENT_LIST = "key_comment_list";

    public static final String KEY_POST_REMOVE = "key_post_remove";

    public static final String KEY_TOPIC_ID = "key_topic_id";
    public static final String KEY_TOPIC_NAME = "key_topic_name";
    public static final String KEY_POST_TOPIC = "key_post_topic";

    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_GROUP = "group";

    public static final String KEY_URL = "url";

    /**
     * FEED_ACTIVITY, FEED_VIDEO and FEED_IMAGE equal TYPE_ACTIVITY, TYPE_VIDEO and TYPE_IMAGE, so
     * a value matching one constant of a pair also matches its twin.
     */
    public static final String FEED_ACTIVITY = "activity";
    public static final String FEED_COMPLEX = "complex";
    public static final String FEED_VIDEO = "video";
    public static final String FEED_IMAGE = "image";
    public static final String FEED_POST = "post";
    public static final String FEED_TOPIC = "topic";
    public static final String FEED_PLAINTEXT = "plaintext";
}
