/*
 * Central table of server endpoint strings. A static initializer reads the host, channel code and
 * channel from the application's manifest meta-data and derives baseUrl as the host plus /v_2/.
 * Most of the remaining constants are relative path templates with brace placeholders. The rest
 * are a few full page URLs built from HOST or baseUrl, two absolute websocket addresses, query
 * parameter names and page sizes. Java runs static initializers in textual order, so the derived
 * URL fields declared after the static block see the values it loaded.
 */
package cc.elnoria.app.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cc.elnoria.app.BuildConfig;
import cc.elnoria.app.util.other.AppContext;

public class ApiPaths {
    /**
     * Overwritten from manifest meta-data in the static block; the empty-string default survives
     * only if the package lookup throws NameNotFoundException. A missing meta-data key makes
     * getString return null, which becomes the literal text null once concatenated.
     */
    public static String HOST = "";
    /**
     * For a host value H this becomes H/v_2/. Its trailing slash pairs with the path constants
     * below, which are written without a leading slash.
     */
    public static  String baseUrl = "";
    /**
     * channelCode and channel come from the ELNORIA_CHANNEL and channel meta-data entries; nothing
     * else in this class is derived from them.
     */
    public static  String channelCode = "";
    public static  String channel = "";

    static {
        try {
            // AppContext.getContext() must return a live context before this class is first
            // touched. The block runs once, at class initialization, and is never re-run.
            ApplicationInfo appInfo = AppContext.getContext().getPackageManager().getApplicationInfo(AppContext.getContext().getPackageName(), PackageManager.GET_META_DATA);
            HOST = appInfo.metaData.getString("cc.elnoria.app.HOST");
            baseUrl = HOST + "/v_2/";
            channelCode = appInfo.metaData.getString("ELNORIA_CHANNEL");
            channel = appInfo.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            // After this exception all four fields keep their empty defaults, so every URL built
            // from baseUrl below reduces to its relative segment.
            e.printStackTrace();
        }
    }

    public static final String platformName = "Android";
    /**
     * BuildConfig.DEBUG is the compile-time constant false, so this is a constant too and is
     * inlined wherever it is read.
     */
    public static final boolean debugMode = BuildConfig.DEBUG;  // 是否是测试模式 非线上正式环境为true,线上环境为false

    /**
     * This path already carries a query string, so callers adding more parameters must join them
     * with & rather than ?.
     */
    public static final String pathDevice = "device?device_platform=android";

    // qiniu 获取token
    public static final String pathQiniuToken = "auth/qiniu/token";

    //-----------------------------------------------  红包 start ----------------------------------------------
    public static final String pathRedpackAuth = "auth/redpack";
    //--------------------------------------------------------------------------------------------------------


    //------------------------------------------------ 用户侧 start ---------------------------------------------
    // 验证码
    public static final String pathSendCaptcha = "user/phone/send_captcha";
    public static final String pathThirdSendCaptcha = "auth/third_send_captcha";
    public static final String pathSendRetrieveCaptcha = "auth/send_retrieve_captcha";
    public static final String pathRetrievePassword = "auth/retrieve_password";
    public static final String pathSendVoiceCaptcha = "user/phone/send_voice_captcha";
    public static final String pathSendRetrieveVoiceCaptcha = "auth/send_retrieve_voice_captcha";

    // 用户
    public static final String pathLogin = "auth/login";
    public static final String pathPhoneLogin = "auth/phone/login";
    public static final String pathBindUser = "auth/bind_user";
    public static final String pathBindLoggedInUser = "auth/bind_logined_user";
    public static final String pathUnbindUser = "auth/unbind_user";
    public static final String pathThirdLogin = "auth/third_login";
    /**
     * Brace segments are placeholders the caller fills before sending. Their names vary between
     * constants ({userId} here, {user_id} elsewhere), so substitution must use the exact name
     * written in each string.
     */
    public static final String pathUser = "user/{userId}";
    //获取环信ID
    public static final String pathEasemobUser = "easemob/{hxId}/user";

    // 个人资料设置
    public static final String pathSetProfile = "user/set_profile/{userId}";

    // 刷新token
    public static final String pathRefreshAuth = "auth/refresh";

    // 账户相关
    public static final String pathSetAccount = "user/set_account/{userId}";
    public static final String pathSetPassword = "user/set_password/{userId}";
    public static final String pathCheckAccount = "user/check_account";

    // 标签
    public static final String pathTag = "tag";
    public static final String pathSetInterests = "user/set_interests/{userId}";

    // 区号
    public static final String pathAreaCode = "areacode";
    //------------------------------------------------------------------------------------------------


    //------------------------------------------------ 群组 start -----------------------------------------------
    //小区群列表
    public static final String pathGroup = "group";
    public static final String pathSearchGroup = "search/group";
    //获取环信群信息
    public static final String pathEasemobGroup = "easemobs/{group_easemob_id}/group";
    //获取角友同趣群信息
    public static final String pathGroupById = "group/{groupYpId}";
    //------------------------------------------------------------------------------------------------



    //------------------------------------------------ 预约相关 start -----------------------------------------------
    public static final String pathLockSendCaptcha = "lock/send_captcha"; // 发送验证码
    public static final String pathLockCaptchaVerify = "lock/captcha_verify"; // 核实验证码
    public static final String pathLockModifyPassword = "user/{user_id}/lock/{lock_id}/modify_password"; // 更新密码
    public static final String pathUpdateAccount = "user/update_account/{user_id}";
    public static final String pathComplexConfig = "complex/{complex_id}/config";
    public static final String pathAppointmentUrl = "user/appointment/url"; //获取预约的跳转链接
    public static final String pathRecommendGroup = "recommend/group"; // 推荐页 群组
    public static final String pathRecommendShop = "recommend/shop"; // 推荐页 商户
    public static final String pathShopCities = "area/shop/city";
    public static final String pathGeoCity = "area/geo_city"; // 获取地理位置城市
    public static final String pathShopDistricts = "area/shop/city/{city_name}/district";
    public static final String pathShop = "shop"; // 商户
    public static final String pathShopById = "shop/{shop_id}"; // 查看商户   shop_id
    public static final String pathComplexUserHome = "complex/{complex_id}/user/{user_id}/home"; //获取居住信息
    /**
     * pathUserAppointment and pathUserAppointments are the same string, so any difference between
     * the two calls lies outside these constants.
     */
    public static final String pathUserAppointment = "user/{user_id}/appointment"; //约访
    public static final String pathUserAppointments = "user/{user_id}/appointment"; // 约访
    public static final String pathAppointmentById = "user/appointment/{appointment_id}";
    //------------------------------------------------------------------------------------------------


    //  ----------------------------------------------- 业委会 start -------------------------------------------------
    public static final String pathAdvice = "advice";
    public static final String pathAdviceById = "advice/{advice_id}";
    public static final String pathAdviceConfig = "config/advice";
    public static final String pathComplex = "complex";
    /**
     * Same string as pathAdvice.
     */
    public static final String pathAdviceList = "advice";
    public static final String pathPageById = "page/{page_id}";
    public static final String pathPageUsers = "page/{page_id}/user";
    public static final String pathPagePosts = "page/{page_id}/post";
    public static final String pathPostComments = "post/{post_id}/comment";

    //------------------------------------------------ 报修缴费相关 start -------------------------------------------
    public static final String pathUserRepair = "user/{user_id}/repair/{repair_id}"; // 维修详情
    public static final String pathRepairCategory = "repair_category"; // 维修问题的分类
    public static final String pathRepair = "repair"; // 提交报修
    public static final String pathRepairScore = "user/{user_id}/repair/{repair_id}/score"; // 评论维修
    public static final String pathRepairCancel = "user/{user_id}/repair/{repair_id}/cancel"; // 取消维修
    public static final String pathRepairConfirmFee = "user/{user_id}/repair/{repair_id}/confirm_fee"; // 用户确认费用
    public static final String pathUserBill = "user/{user_id}/bill"; // 账单列表
    public static final String pathEvaluate = "evaluate"; // 维修评论
    public static final String pathEventAll = "event-all"; //维修历史
    public static final String pathUserEvent = "user/{user_id}/event"; // 维修历史
    /**
     * pathEvaluateById and pathEvaluateDetail hold the same path.
     */
    public static final String pathEvaluateById = "evaluate/{evaluate_id}"; // 维修评论
    public static final String pathEvaluateDetail = "evaluate/{evaluate_id}"; // 维修评论详情
    public static final String pathUnevaluate = "unevaluate"; // 获取未评论的维修
    public static final String pathLockOpen = "user/{user_id}/lock/{lock_id}/open"; // 开门
    public static final String pathSetCurrentSpace = "user/set_current_space/{user_id}"; //设置当前用户的空间
    //------------------------------------------------------------------------------------------------

    // 消息
    public static final String pathUserMessage = "user/{user_id}/message";
    public static final String pathUserUnreadMessage = "user/{user_id}/message/unread";
    public static final String pathMessageBatch = "message_batch";

    //动态
    public static final String pathContent = "content/v1"; // 内容

    // 举报
    public static final String pathReport = "report";
    //------------------------------------------------------------------------------------------------

    // 开通的城市
    public static final String pathOpenCities = "area/city/open";
    /**
     * Unlike the path constants, these three are full URLs built from baseUrl at class
     * initialization; for host H, faqUrl is H/v_2/complex/{complex_id}/faq. They are snapshots, so
     * reassigning baseUrl later does not change them. Declared above the static block, they would
     * capture the empty default instead.
     */
    public static final String agreementUrl = baseUrl + "agreement";
    public static final String faqUrl = baseUrl + "complex/{complex_id}/faq"; // 小区常见问题
    public static final String conventionUrl = baseUrl + "complex/{complex_id}/convention"; // 小区公约

    // 钱包
    public static final String pathComplexPosts = "complex/{complex_id}/post";
    public static final String pathUnevaluated = "unevaluated";
    public static final String pathModifyDealPass = "wallet/modify_deal_pass";
    /**
     * pathQrcode and pathQrcodeScan hold the same string.
     */
    public static final String pathQrcode = "qrcode";
    public static final String pathQrcodeScan = "qrcode";
    public static final String pathMembershipBenefits = "membership/{membership_id}/benefits";
    public static final String pathMembership = "membership";

    /**
     * Built like agreementUrl, so these also depend on the static block having run before them.
     */
    public static final String rechargeAgreementUrl = baseUrl + "recharge-agreement";
    public static final String membershipAgreementUrl = baseUrl + "membership-service-agreement";
    public static final String qrcodeInstructionsUrl = baseUrl + "QRcode-instructions";

    public static final String pathWalletMyself = "wallet/myself/{user_id}";
    public static final String pathMine = "mine";

    public static final String pathWalletSendCaptcha = "wallet/send_captcha";
    public static final String pathWalletSendVoiceCaptcha = "wallet/send_voice_captcha";
    public static final String pathWalletCaptchaVerify = "wallet/captcha_verify";
    public static final String pathCipherToken = "cipher/token";

    public static final String pathWalletTransactions = "wallet/transaction_details";
    public static final String pathWalletRecharge = "wallet/recharge";

    /**
     * Built from HOST rather than baseUrl, so it carries /v_3/ instead of /v_2/; for host H it is
     * H/v_3/bills/{bill_id}.
     */
    public static final String billDetailUrl = HOST + "/v_3/bills/{bill_id}";
    public static final String myBillsDetailUrl = baseUrl + "my-bills/detail";
    public static final String pathBillPayStatus = "bills/{bill_id}/pay-status";
    public static final String pathMyBillsPayStatus = "my-bills/pay-status";
    public static final String pathPay = "pay";
    public static final String pathMyBillsPay = "my-bills/pay";

    public static final String pathMembershipEnroll = "membership/enroll";

    // WS 通知
    public static final String wsNotificationsLord = "wss://lord.service.example/websocket/notifications";

    public static final String pathPostReaction = "post/{post_id}/reaction"; //动态点赞、取消
    public static final String pathPostById = "post/{post_id}";
    public static final String pathCommentById = "post/comment/{comment_id}";
    public static final String pathCommentLiked = "post/comment/{comment_id}/liked"; //评论点赞、取消
    /**
     * Identical to pathPostReaction; whether a request toggles or lists reactions is decided by
     * the request, not by this string.
     */
    public static final String pathPostReactions = "post/{post_id}/reaction"; //动态赞列表
    public static final String pathUserFeeds = "user/{user_id}/feeds"; //用户feeds
    public static final String pathPost = "post"; //创建动态
    public static final String pathFavoriteUsers = "favorite/{user_id}/user"; //关注的用户
    public static final String pathUserAttention = "user/{user_id}/attention"; //关注的看点页
    public static final String pathUserTopics = "user/{user_id}/topic"; // 用户参与过的话题

    public static final String pathUserPages = "user/{user_id}/page"; //用户页列表
    public static final String pathUserAlbum = "user/{user_id}/album";
    public static final String pathUserPosts = "user/{user_id}/post";


    public static final String pathReactionById = "post/reaction/{reaction_id}"; //点赞、取消
    public static final String pathBetaPost = "beta/post"; // 试水贴
    public static final String pathBeta = "beta"; // 试水贴


    public static final String pathAreaUser = "area/user";

    public static final String pathUserSavePost = "user/{user_id}/post/save";
    public static final String pathPostSave = "post/{post_id}/save";


    public static final String pathTopic = "topic";
    public static final String pathTopicById = "topic/{topic_id}";
    public static final String pathTopicPosts = "topic/{topic_id}/post";


    public static final String pathRemindPost = "remind/post";

    public static final String pathSearchPage = "search/page";


    public static final String pathUserContract = "user/{user_id}/contract";
    public static final String pathSign = "sign";


    /**
     * Second absolute websocket address, also fixed and not derived from HOST.
     */
    public static final String wsNotificationsApi2 = "wss://api2.service.example/websocket/notifications";


    // 金币相关
    public static final String pathCouponHead = "user/{user_id}/coupon/head";
    public static final String pathUserCoupons = "user/{user_id}/coupon";
    public static final String pathExchangeCoupon = "exchange/coupon"; //兑换金币
    public static final String pathUsableCoupons = "user/{user_id}/coupon/usable"; //可用的金币列表
    public static final String pathHongbao = "hongbao/{user_id}"; //用户的抢红包记录

    /**
     * Full URL from baseUrl, initialized after the static block like agreementUrl.
     */
    public static final String ucoinAgreementUrl = baseUrl + "ucoin-agreement";

    public static final String pathUserUcoin = "user/{user_id}/ucoin";
    /**
     * Carries its own query string, with limit fixed at 40 and an {offset} placeholder; this limit
     * does not follow PAGE_SIZE or smallPageSize. With limit 40, the second batch of comments is
     * requested with offset 40.
     */
    public static final String pathStoryCommentList = "story/comment/get?story_id={story_id}&limit=40&offset={offset}";
    public static final String pathStoryComment = "story/comment";
    public static final String pathUserFavoriteList = "user/{user_id}/favorite-list";
    public static final String pathStoryReaction = "story/reaction";
    public static final String pathUserFavorite = "user/{user_id}/favorite";


    public static final String pathSearchAll = "search";

    public static final String pathMainpageStories = "mainpage/stories_v1";
    public static final String pathMainpageContents = "mainpage/contents_v1";

    //easemob groups
    public static final String pathHxGroup = "easemob/{groupHxId}/group";

    // 获取广告接口
    public static final String pathAdvert = "advert";
    public static final String pathAdvertList = "advert";
    // 注销帐号
    public static final String pathLogout = "auth/logout";
    // 个人中心
    public static final String pathModifyPassword = "auth/modify_password/{id}"; // 修改密码
    public static final String pathVerifyPassword = "auth/verify_password"; // 校验当前密码是否正确
    public static final String pathPreModifyPhone = "auth/pre_modify_phone"; // 修改手机号码前校验——发验证码
    public static final String pathModifyPhone = "auth/modify_phone"; // 修改手机号码
    public static final String pathOccupation = "occupation"; //职业
    public static final String pathFavorite = "favorite"; //关注或取消关注id为:user_id_的用户
    public static final String pathAllTags = "alltag"; //获取所有的个性标签

    public static final String pathArea = "area"; //地理位置

    /*
     * 启动页 api
     */
    public static final String pathLaunch = "launch";
    public static final String pathStory = "story";
    public static final String pathStoryById = "story/{id}";

    //环信 api
    public static final String pathEasemobUserGet = "easemob/user/get";

    //搜索地址
    public static final String pathSearchUser = "search/user";

    public static final String pathSpaceRepair = "user/{user_id}/space/{space_id}/repair";
    /**
     * Uses the placeholder {complexID}, unlike {complex_id} in the other complex paths, so
     * substitution must match this spelling.
     */
    public static final String pathComplexRepairConfig = "complex/{complexID}/config/repair";

    /**
     * Names of the offset and limit query parameters, the same names written literally in
     * pathStoryCommentList.
     */
    public static final String paramOffset = "offset";
    public static final String paramLimit = "limit";


    //搜索路由
    public static final String pathSearch = "search";

    public static final String defaultChannelCode = "yp7000";
    /**
     * Same value as BuildConfig.FLAVOR but written out separately, so it does not change with the
     * build flavor.
     */
    public static final String channelName = "other";

    /**
     * PAGE_SIZE is 20 items and smallPageSize 10. With offset paging, the third page of PAGE_SIZE
     * starts at offset 40 (2 × 20).
     */
    public static final int PAGE_SIZE = 20;
    public static final int smallPageSize = 10;
}
