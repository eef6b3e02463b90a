/*
 * Declares the app's server API for Retrofit: each method maps one HTTP verb and relative path to
 * a typed reply wrapped in the shared ResponseJE envelope. Path and query arguments are filled
 * into the URL; RequestBody arguments, built by the caller, are sent unchanged as the request
 * body. Most methods return an RxJava 1 Observable, which only sends its request when subscribed
 * and sends it again on each new subscription. The few methods that return a Call need an explicit
 * execute or enqueue, and a Call object can run only once unless cloned.
 */
package cc.elnoria.app.api;

import cc.elnoria.app.common.entry.ChangeLockPassword;
import cc.elnoria.app.common.entry.MainData;
import cc.elnoria.app.logic.json.ActivityAllResponseJE;
import cc.elnoria.app.logic.json.ActivityResponseJE;
import cc.elnoria.app.logic.json.AdvertResponseJE;
import cc.elnoria.app.logic.json.AdviceResponse;
import cc.elnoria.app.logic.json.AdviceTypeResponse;
import cc.elnoria.app.logic.json.AllTagResponseJE;
import cc.elnoria.app.logic.json.AppointmentResponse;
import cc.elnoria.app.logic.json.AreaCodeResponseJE;
import cc.elnoria.app.logic.json.AreaResponseJE;
import cc.elnoria.app.logic.json.BetaPostResponse;
import cc.elnoria.app.logic.json.BillAndAmountResponse;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;
import cc.elnoria.app.logic.json.CityDistrictResponseJE;
import cc.elnoria.app.logic.json.CityOpenResponseJE;
import cc.elnoria.app.logic.json.CityResponseJE;
import cc.elnoria.app.logic.json.CoinListResponse;
import cc.elnoria.app.logic.json.CommunityResponseJE;
import cc.elnoria.app.logic.json.ComplexConfigResponseJE;
import cc.elnoria.app.logic.json.ContactFavoriteResponseJE;
import cc.elnoria.app.logic.json.ContactFavoriteSortResponseJE;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.ContentResponseJE;
import cc.elnoria.app.logic.json.ContractResponse;
import cc.elnoria.app.logic.json.CouponHeadResponse;
import cc.elnoria.app.logic.json.CouponResponse;
import cc.elnoria.app.logic.json.CouponUsableResponse;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.logic.json.EvaluateResponseJE;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.GroupResponseJE;
import cc.elnoria.app.logic.json.HomeContentResponseJE;
import cc.elnoria.app.logic.json.HomeWeightResponse;
import cc.elnoria.app.logic.json.LaunchResponseJE;
import cc.elnoria.app.logic.json.LoginUserResponseJE;
import cc.elnoria.app.logic.json.MimeResponse;
import cc.elnoria.app.logic.json.NoticeListResponseJE;
import cc.elnoria.app.logic.json.OccupationResponseJE;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.PayOrderDetailResponse;
import cc.elnoria.app.logic.json.PayOrderResponse;
import cc.elnoria.app.logic.json.PostCommentResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.json.RedPackSignResponseJE;
import cc.elnoria.app.logic.json.RedPacketResponse;
import cc.elnoria.app.logic.json.RepairInfoResponseJE;
import cc.elnoria.app.logic.json.RepairListClassJE;
import cc.elnoria.app.logic.json.RepairTypeResponseJE;
import cc.elnoria.app.logic.json.ResponseJE;
import cc.elnoria.app.logic.json.ScanResultResponse;
import cc.elnoria.app.logic.json.SearchResponseJE;
import cc.elnoria.app.logic.json.StoryCommentResponseJE;
import cc.elnoria.app.logic.json.StoryResponseJE;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.logic.json.TransactionDetailsResponse;
import cc.elnoria.app.logic.json.UpdateResponseJE;
import cc.elnoria.app.logic.json.UserTagResponseJE;
import cc.elnoria.app.logic.json.VipBenefitsResponse;
import cc.elnoria.app.logic.json.VipTypeResponse;
import cc.elnoria.app.logic.json.WalletAdvResponse;
import cc.elnoria.app.logic.json.WalletResponse;

import rx.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

// 获取环信号，返回用户信息（数据库实体，不只是环信号）
@GET("easemob/{hxId}/user") Observable<ResponseJE<ContactResponseJE>> getEasemobUser(
        @Path("hxId") String $hxId);

// 获取beta版本的下载信息
@GET("beta/post") Observable<ResponseJE<BetaPostResponse>> getBetaPost(@Query("beta_version") String $betaVersion, @Query("beta_platform") String $betaPlarform);

// /beta [post]
// beta 申请内测
@POST("beta") Observable<ResponseJE<String>> postBeta(@Body RequestBody $body);

// 根据当前位置匹配用户所属城市和小区
@PATCH("area/user") Observable<ResponseJE<String>> updateUserArea(@Query("user_long") String $userLong, @Query("user_lat") String $lat);

// sign/
// 签署电子合同（合同id与手写签名图片）
@POST("sign") Observable<ResponseJE<String>> postSign(@Body RequestBody $body);

// 根据环信号列表查询用户信息 [get]
@GET("easemob/user/get") Call<ResponseJE<List<ContactResponseJE>>>
    getEasemobUserById(@Query("user_easemob_id") String $easemobIds);

/**
 search/
 **/

// /search [get] 搜索简介
@GET("search") Observable<ResponseJE<SearchResponseJE>> search(@Query("search") String $search);

/**
 topic/
 **/

// /topic [get] 获取推荐的话题列表
@GET("topic") Observable<ResponseJE<List<TopicResponse>>> getTopics(@Query("offset") String $offset, @Query("limit") String $limit);

// wallet/modify_deal_pass
// 修改交易密码
@POST("wallet/modify_deal_pass") Observable<ResponseJE<String>> postModifyDealPassword(@Body RequestBody $body);

// * /evaluate/
// GET /unevaluated
// 获取待评价的简要信息（物业id、物业名称、时间）
@GET("unevaluated") Observable<ResponseJE<EvaluateInfoResponseJE>> getUnevaluated(@Query("user_id") String $user_id, @Query("complex_id") String $complex_id);

// 生成qrcode
@POST("qrcode") Observable<ResponseJE<String>> postQrcode(@Body RequestBody $qrcodeText);

// 根据环信群号列表查询群聊信息 [get]
@GET("easemobs/{group_easemob_id}/group") Call<ResponseJE<List<GroupResponseJE>>>
    getEasemobGroupMembers(@Path("group_easemob_id") String $easemobIds);

/**
 * /bills
 **/

// bills/:bill_id/pay-status
// 获取支付账单的状态
@GET("bills/{bill_id}/pay-status") Observable<ResponseJE<PayOrderDetailResponse>> getBillPayStatus(@Path("bill_id") String $billId, @Query("user_id") String $userId);

// wallet/send_captcha
// 发送短信验证码
@POST("wallet/send_captcha") Observable<ResponseJE<String>> postWalletSendCaptcha(@Body RequestBody $body);

// group/:groupYpId [DELETE]
// 删除群组
@DELETE("group/{groupYpId}") Observable<ResponseJE<String>> deleteGroup(@Path("groupYpId") String $groupYpId);

/**
 * /coin
 **/

// user/:user_id/ucoin
// 获取用户的ucoin
@GET("user/{user_id}/ucoin") Observable<ResponseJE<List<CoinListResponse>>> getUserCoins(@Path("user_id") String $userId, @Query("last_id") String $lastId);

// wallet/send_voice_captcha
// 发送语音短信验证码
@POST("wallet/send_voice_captcha") Observable<ResponseJE<String>> postWalletSendVoiceCaptcha(@Body RequestBody $body);

// complex/:id/config/repair
// 获取物业报修开关的状态
@GET("complex/{complexID}/config/repair") Observable<ResponseJE<String>> getComplexRepairConfig(@Path("complexID") String $complexId);

// wallet/captcha_verify
// 验证验证码
@POST("wallet/captcha_verify") Observable<ResponseJE<String>> postWalletCaptchaVerify(@Body RequestBody $body);

// /user/:user_id/bill [get]
// 获取用户的账单列表
@GET("user/{user_id}/bill") Observable<ResponseJE<String>> getUserBill(@Path("user_id") String $userId);

// wallet/recharge
// 创建用钱包充值的支付账单
@POST("wallet/recharge") Observable<ResponseJE<BillAndAmountResponse>> postWalletRecharge(@Body RequestBody $body);

// /membership/enroll [post]
// 开通物业vip会员
@POST("membership/enroll") Observable<ResponseJE<BillAndAmountResponse>> postMembershipEnroll(@Body RequestBody $body);

// /evaluate/:evaluate_id [get]
// 获取某一个评价的详细信息
@GET("evaluate/{evaluate_id}") Observable<ResponseJE<EvaluateInfoResponseJE>> getEvaluate(@Path("evaluate_id") String $evaluate_id);

// exchange/coupon
// 兑换优惠券
@POST("exchange/coupon") Observable<ResponseJE<String>> postExchangeCoupon(@Body RequestBody $body);

/**
 * /user/:user_id/message [get]
 **/

// /user/:user_id/message/unread [get]
// 获取用户未读的通知消息列表
@GET("user/{user_id}/message/unread") Observable<ResponseJE<String>> getUnreadMessages(@Path("user_id") String $userId);

// my-bills/pay-status
// 获取支付账单的状态
@POST("my-bills/pay-status") Observable<ResponseJE<PayOrderDetailResponse>> postMyBillsPayStatus(@Body RequestBody $body);

// complex/:complex_id/config
// 获取物业各种配置
@GET("complex/{complex_id}/config") Observable<ResponseJE<ComplexConfigResponseJE>> getComplexConfig(@Path("complex_id") String $Id);

/**
 * /shop/:shop_id [get]
 **/

// /shop/:shop_id [get]
// 获取同城商圈详情
@GET("shop/{shop_id}") Observable<ResponseJE<CityCommunityInfoResponseJE>> getShop(@Path("shop_id") String $shopId);

// /shop [get]
// 通过城市id获取同城商圈列表
@GET("shop") Observable<ResponseJE<List<CityCommunityInfoResponseJE>>> getShopsByCity(@Query("shop_city_id") String $Id);

// /area/shop/city/:city_name/district[get]
// 根据城市查询区列表

@GET("area/shop/city/{city_name}/district") Observable<ResponseJE<List<CityDistrictResponseJE>>>
        getCityDistricts(@Path("city_name") String $city_name);

// /user/appointment/:appointment_id [get]
// 预约详情
@GET("user/appointment/{appointment_id}") Observable<ResponseJE<AppointmentResponse>>
        getAppointment(@Path("appointment_id") String $appointment_id);

// /advice/:advice_id [get]
// 某个投诉建议的详情
@GET("advice/{advice_id}") Observable<ResponseJE<AdviceResponse>> getAdvice(@Path("advice_id") String $adviceId);

/**
 * /page/:page_id
 **/

// /page/:page_id [get]
// 某个公众号的详情
@GET("page/{page_id}") Observable<ResponseJE<PageResponse>> getPage(@Path("page_id") String $pageId);

// /page/:page_id/user [post]
// 关注某个公众号
@POST("page/{page_id}/user") Observable<ResponseJE<String>> followPage(@Path("page_id") String $pageId);

/**
 * /post/:post_id
 **/

// /post/comment/:comment_id [delete]
//  删除某条帖子评论
@DELETE("post/comment/{comment_id}") Observable<ResponseJE<String>> deletePostComment(@Path("comment_id") String $commentId);

// /post/comment/:comment_id/liked [post]
// 点赞 某条帖子评论
@POST("post/comment/{comment_id}/liked") Observable<ResponseJE<String>> likePostComment(@Path("comment_id") String $commentId);

// /post/:post_id [get]
// 获取某个帖子的详情
@GET("post/{post_id}") Observable<ResponseJE<PostResponse>> getPost(@Path("post_id") String $postId);

// /post/:post_id [delete]
// 删除某条帖子
@DELETE("post/{post_id}") Observable<ResponseJE<String>> deletePost(@Path("post_id") String $postId);

// /post/reaction/:reaction_id [delete]
// 删除某个帖子的转发
@DELETE("post/reaction/{reaction_id}") Observable<ResponseJE<String>> deleteReaction(@Path("reaction_id") String $reactionId);

// /post/:post_id/save [post]
// 收藏某条帖子
@POST("post/{post_id}/save") Observable<ResponseJE<String>> savePost(@Path("post_id") String $postId);

/**
 * topic/
 **/

// /topic/:topic_id [get]
// 话题详情
@GET("topic/{topic_id}") Observable<ResponseJE<TopicResponse>> getTopic(@Path("topic_id") String $topicId);

// /user/:user_id/repair/:repair_id/score [POST]
// 提交报修评分
@POST("user/{user_id}/repair/{repair_id}/score") Observable<ResponseJE<String>> postRepairScore(@Path("user_id") String $userId, @Path("repair_id") String $repairId, @Body RequestBody $body);

// PATCH /user/set_account/:user_id
// 用户账号及其权限的设置
@PATCH("user/set_account/{userId}") Observable<ResponseJE<ContactResponseJE>> updateAccount(@Path("userId") String $userId, @Body RequestBody $body);

// /user/phone/send_captcha [post]
// 注册或者修改手机，发送验证码。
@POST("user/phone/send_captcha") Observable<ResponseJE<String>> postPhoneSendCaptcha(@Body RequestBody $body);

// auth/
// 获取红包授权码信息
@GET("auth/redpack") Call<ResponseJE<RedPackSignResponseJE>> getRedPack();

// auth/refresh [get]
//更新用户token和邮戳
@GET("auth/refresh") Observable<ResponseJE<LoginUserResponseJE>> refreshAuth();

// /tag [get] 获取推荐的用户标签列表
@GET("tag") Observable<ResponseJE<List<UserTagResponseJE>>> getUserTags();

// 获取最新版本下载地址及备注信息
@GET("device?device_platform=android") Observable<ResponseJE<UpdateResponseJE>> getDeviceUpdate();

// areacode
// 获取手机号区域码
@GET("areacode") Observable<ResponseJE<List<AreaCodeResponseJE>>> getAreaCodes();

// * /mainpage/
// GET /stories
// 获取首页故事列表
@GET("mainpage/stories_v1") Observable<ResponseJE<List<StoryResponseJE>>> getStories();

// auth/qiniu/token
// 获取七牛上传token
@GET("auth/qiniu/token") Observable<ResponseJE<String>> getQiniuToken();

// GET /contents
// 获取首页内容列表
@GET("mainpage/contents_v1") Observable<ResponseJE<List<ContentResponseJE>>> getContents();

// /advert [get]
// 获取启动时的广告
@GET("advert") Observable<ResponseJE<List<AdvertResponseJE>>> getAdverts();

// /auth/logout #用户注销
@GET("auth/logout") Observable<ResponseJE<String>> logout(); // 退出登录

// GET /area/city/open [get]
// 获取已开启同城商圈功能的城市列表
@GET("area/city/open") Observable<ResponseJE<List<CityResponseJE>>> getOpenCities();

// * /occupation/
// GET /occupation
// 获取职业配置列表
@GET("occupation") Observable<ResponseJE<List<OccupationResponseJE>>> getOccupations();

// GET /alltag
// 获取用户标签配置列表
@GET("alltag") Observable<ResponseJE<List<AllTagResponseJE>>> getAllTags();

// * /area/
// GET /area
// 获取物业公司、楼盘信息
@GET("area") Observable<ResponseJE<List<AreaResponseJE>>> getAreas();

// * /launch/
// GET /launch
// 获取启动图标
@GET("launch") Observable<ResponseJE<LaunchResponseJE>> getLaunch();

// * /repair_category/
// GET /repair_category
// 获取报修子类
@GET("repair_category") Observable<ResponseJE<List<RepairTypeResponseJE>>> getRepairCategories();

// * /content/
// GET /v1
// 获取首页内容卡片
@GET("content/v1") Observable<ResponseJE<List<HomeContentResponseJE>>> getHomeContents();

// * /user/appointment/
// GET /url
// * 获取预约页面url
@GET("user/appointment/url") Observable<ResponseJE<String>> getAppointmentUrl();

// * /recommend/
// GET /group
// 获取推荐群列表
@GET("recommend/group") Observable<ResponseJE<List<GroupResponseJE>>> getRecommendedGroups();

// * /shop/

// area/shop/city [get]
// 获取已开启同城商圈功能的城市列表
@GET("area/shop/city") Observable<ResponseJE<List<CityOpenResponseJE>>> getShopCities();

// * /advice/
// GET /advice
// 获取用户的投诉建议
@GET("advice") Observable<ResponseJE<List<AdviceResponse>>> getAdvices();

// GET /config/advice
// 获取投诉建议类型
@GET("config/advice") Observable<ResponseJE<List<AdviceTypeResponse>>> getAdviceTypes();

// * /complex/
// GET /complex
// 获取可选小区列表
@GET("complex") Observable<ResponseJE<List<CommunityResponseJE>>> getCommunities();

// * /remind/
// GET /post
// 获取是否需要发现帖子提醒
@GET("remind/post") Observable<ResponseJE<String>> getRemindPost();

/**
 * /membership/
 **/

// /membership [get]
// 获取vip列表
@GET("membership") Observable<ResponseJE<List<VipTypeResponse>>> getMemberships();

// /qrcode [get]
// 扫描二维码
@GET("qrcode") Observable<ResponseJE<ScanResultResponse>> scanQrcode(@Query("oid") String $oid);

// /membership/:membership_id/benefits [get]
// 某个vip等级的权益
@GET("membership/{membership_id}/benefits") Observable<ResponseJE<VipBenefitsResponse>> getMembershipBenefits(@Path("membership_id") String $membership_id);

// wallet/
// 获取钱包信息
@GET("wallet/myself/{user_id}") Observable<ResponseJE<WalletResponse>> getWallet(@Path("user_id") String $userId);

// /user/:user_id/coupon/head [get]
// *、获取用户优惠券头信息
@GET("user/{user_id}/coupon/head") Observable<ResponseJE<CouponHeadResponse>> getCouponHead(@Path("user_id") String $userId);

// /hongbao/:user_id [get]
// 获取用户的所有红包
@GET("hongbao/{user_id}") Observable<ResponseJE<RedPacketResponse>> getRedPacket(@Path("user_id") String $userId);

// /post/:post_id/comment [post]
// 给某个帖子写评论
@POST("post/{post_id}/comment") Observable<ResponseJE<PostCommentResponse>> postComment(
        @Path("post_id") String $post_id, @Query("comment_content") String $commentContent,
        @Query("comment_to_comment_id") String $commentToCommentId,
        @Query("comment_to_user_id") String $commentToUserId);

/**
 * /event-all [get]
 **/

// /event-all [get]
// 获取活动列表
@GET("event-all") Observable<ResponseJE<ActivityAllResponseJE>> getActivities(
        @Query("city_id") String $cityId, @Query("expired") String $expired,
        @Query("time") String $time, @Query("page") String $page, @Query("limit") String limit);

// /user/:user_id/lock/:lock_id/modify_password [post]
// 修改门锁密码
@POST("user/{user_id}/lock/{lock_id}/modify_password") Observable<ResponseJE<String>> postModifyLockPassword(@Path("user_id") String $userId, @Path("lock_id") String $lockId, @Body RequestBody $body);

// /user/:user_id/coupon [get]
// *、获取用户优惠券列表
@GET("user/{user_id}/coupon") Observable<ResponseJE<List<CouponResponse>>> getUserCoupons(@Path("user_id") String $userId, @QueryMap Map<String, String> $map);

// /user/set_password/:user_id
// 用户密码直接设置
@PATCH("user/set_password/{userId}") Observable<ResponseJE<ContactResponseJE>> updatePassword(@Path("userId") String $userId, @Body RequestBody $body);

// auth/third_send_captcha [post]
//快捷登录发送短信验证码
@POST("auth/third_send_captcha") Observable<ResponseJE<String>> postThirdSendCaptcha(@Body RequestBody $body);

// cipher/
// 获取获取加密token凭据
@POST("cipher/token") Observable<ResponseJE<String>> postCipherToken();

// advert
// 获取钱包首页轮播图信息
@GET("advert") Observable<ResponseJE<List<WalletAdvResponse>>> getWalletAdverts();

// mine
// 获取我的页面数据
@GET("mine") Observable<ResponseJE<MimeResponse>>
        getMine(@Query("user_id") String $userId, @Query("show_balance") int $showBalance);

// /user/:user_id/topic [get]
// 获取用户的话题列表
@GET("user/{user_id}/topic") Observable<ResponseJE<List<TopicResponse>>>
        getUserTopics(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("limit") String $limit, @Query("topic_name") String $topicName);

// /user/:user_id [patch]
// *、更新用户设置 兴趣爱好之外的设置
@PATCH("user/{userId}") Observable<ResponseJE<ContactResponseJE>> updateUser(@Path("userId") String $userId, @Body RequestBody $body);

// /search/user [get] 搜索联系人
@GET("search/user") Observable<ResponseJE<List<ContactResponseJE>>> searchUsers(@QueryMap Map<String,String> $map);

// auth/send_retrieve_captcha
//  忘记密码，下发短信验证码
@POST("auth/send_retrieve_captcha") Observable<ResponseJE<String>> postSendRetrieveCaptcha(@Body RequestBody $body);

// /user/:user_id/event [get]
// 获取用户的活动列表
@GET("user/{user_id}/event") Observable<ResponseJE<List<ActivityResponseJE>>>
        getUserEvents(@Path("user_id") String $userId, @Query("skip") String $skip, @Query("take") String $take);

// /user/:user_id/contract [get]
// 获取用户的合同列表
@GET("user/{user_id}/contract") Observable<ResponseJE<List<ContractResponse>>>
        getUserContracts(@Path("user_id") String $userId, @Query("history") String $history, @Query("offset") String $offset, @Query("limit") String $limit);

// /user/set_profile/:userId
// * 修改用户的基本信息，性别、昵称、头像
@PATCH("user/set_profile/{userId}") Observable<ResponseJE<ContactResponseJE>> updateProfile(@Path("userId") String $path, @Body RequestBody $body);

// /search/group [get] 搜索群聊
@GET("search/group") Observable<ResponseJE<List<GroupResponseJE>>> searchGroups(@QueryMap Map<String, String> $map);

// auth/retrieve_password
// 忘记密码 重置密码
@POST("auth/retrieve_password") Observable<ResponseJE<String>> postRetrievePassword(@Body RequestBody $body);

// /user/:user_id/space/:space_id/repair [get]
// 获取报修列表
@GET("user/{user_id}/space/{space_id}/repair") Observable<ResponseJE<RepairListClassJE>> getSpaceRepairs(@Path("user_id") String $userId, @Path("space_id") String $spaceId, @Query("page") String $page);

// * /user/set_interests/:userId
// 用户兴趣爱好设置
@PATCH("user/set_interests/{userId}") Observable<ResponseJE<ContactResponseJE>> updateInterests(@Path("userId") String $path, @Body RequestBody $body);

// /evaluate [get]
// 评价列表
@GET("evaluate") Observable<ResponseJE<List<EvaluateResponseJE>>> getEvaluates(@QueryMap Map<String, String> $map);

// user/phone/send_voice_captcha
// 注册或者修改手机，发送语音验证码
@POST("user/phone/send_voice_captcha") Observable<ResponseJE<String>> postPhoneSendVoiceCaptcha(@Body RequestBody $body);

/**
 * easemob/user/get
 **/

// easemob/user/get
// 根据环信号列表查询用户信息 [get]
@GET("easemob/user/get") Observable<ResponseJE<List<ContactResponseJE>>>
        getEasemobUsers(@Query("user_easemob_id") String $easemobIds, @Query("limit") String $limit);

// /user/:user_id/message [get]
// 获取用户的通知消息列表
@GET("user/{user_id}/message") Observable<ResponseJE<List<NoticeListResponseJE>>>
        getUserMessages(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("message_category") String $category);

/**
 * /group/
 **/

// /group/:groupYpId [patch]
// 更新群聊信息
@PATCH("group/{groupYpId}") Observable<ResponseJE<GroupResponseJE>> updateGroup(@Path("groupYpId") String $groupYpId, @Body RequestBody $body);

// /unevaluate
// 获取待评价信息
@GET("unevaluate") Observable<ResponseJE<EvaluateInfoResponseJE>> getUnevaluateInfo(@QueryMap Map<String, String> $map);

// auth/send_retrieve_voice_captcha
// 忘记密码下发语音验证码
@POST("auth/send_retrieve_voice_captcha") Observable<ResponseJE<String>> postSendRetrieveVoiceCaptcha(@Body RequestBody $body);

/**
 * /easemobs/:group_easemob_id/group
 **/

// /easemobs/:group_easemob_id/group [get]
// 连接环信群，获取环信通信群聊的详细信息
@GET("easemobs/{group_easemob_id}/group") Observable<ResponseJE<List<GroupResponseJE>>>
        getEasemobGroups(@Path("group_easemob_id") String $easemobIds, @Query("limit") String $limit);

// user/set_current_space/:user_id
// 更改当前空间
@PATCH("user/set_current_space/{user_id}") Observable<ResponseJE<String>> updateCurrentSpace(@Path("user_id") String $path, @Query("user_current_space_id") String $spaceId, @Query("user_current_complex_id") String $communityId);

/**
 *  auth/
 */

// auth/modify_password
// 修改获取密码
@PATCH("auth/modify_password/{id}") Observable<ResponseJE<String>> modifyPassword(@Path("id") String $id, @Body RequestBody $body);

// wallet/transaction_details
// 获取用户钱包收支详情
@GET("wallet/transaction_details") Observable<ResponseJE<List<TransactionDetailsResponse>>> getTransactionDetails(@QueryMap Map<String, String> $map);

// auth/login 用户登录
@POST("auth/login") Observable<ResponseJE<LoginUserResponseJE>> postLogin(@Body RequestBody $body);

/**
 * * / group / : groupId
 **/

// /group [post]
// * 群聊创建
@POST("group") Observable<ResponseJE<GroupResponseJE>> postGroup(@Body RequestBody $body);

// * / group / : groupId
// GET / : groupYpId
// 连接群
@GET("group/{groupYpId}") Observable<ResponseJE<GroupResponseJE>> getGroup(@Path("groupYpId") String $groupYpId, @Query("limit") String $limit);

// /report
// 信息举报
@POST("report") Observable<ResponseJE<String>> postReport(@Query("report_type") String $type, @Query("report_relative_id") String $id, @Query("report_content") String $content);

/**
 * story/:id [patch]
 **/
// story/:id [patch] 修改故事开关状态
@PATCH("story/{id}") Observable<ResponseJE<StoryResponseJE>> updateStory(@Path("id") String $id, @Body RequestBody $body);

// * / auth / phone / login
// 手机号登录
@POST("auth/phone/login") Observable<ResponseJE<LoginUserResponseJE>> postPhoneLogin(@Body RequestBody $body);

/**
 * /page/:page_id
 **/

// /page/:page_id/user
// 获取某个公众号的所有人

@GET("page/{page_id}/user") Observable<ResponseJE<List<ContactResponseJE>>>
        getPageUsers(@Path("page_id") String $pageId, @Query("offset") String $offset, @Query("limit") String $limit);

// evaluate/
// PATCH /:evaluate_id
// 集成评价
@PATCH("evaluate/{evaluate_id}") Observable<ResponseJE<String>> updateEvaluate(@Path("evaluate_id") String $evaluate_id, @Body RequestBody $body);

// auth/third_login
// 快捷登录
@POST("auth/third_login") Observable<ResponseJE<LoginUserResponseJE>> postThirdLogin(@Body RequestBody $body);

/**
 easemob/:groupHxId/group
 **/
// easemob/:groupHxId/group [get]
// 根据环信群号获取群聊信息
@GET("easemob/{groupHxId}/group") Observable<ResponseJE<GroupResponseJE>> getEasemobGroupByHxId(@Path("groupHxId") String $easemobId, @Query("limit") String $limit);

// /page/:page_id/post [get]
// 获取某个公众号的所有帖子
@GET("page/{page_id}/post")
Observable<ResponseJE<List<PostResponse>>>
getPagePosts(@Path("page_id") String $pageId, @Query("offset") String $offset, @Query("limit") String $limit);

// /user/update_account/:user_id
// 设置绑定第三方用户或者修改密码
@PATCH("user/update_account/{user_id}") Observable<ResponseJE<ContactResponseJE>> updateUserAccount(@Path("user_id") String $path, @Body RequestBody $body);

// /auth/bind_user 完成绑定注册
@POST("auth/bind_user") Observable<ResponseJE<LoginUserResponseJE>> postBindUser(@Body RequestBody $body);

/**
 * story/comment
 **/

// story/comment/get [get]
// 故事获取评论，每次40条
@GET("story/comment/get?limit=40") Observable<ResponseJE<List<StoryCommentResponseJE>>>
        getStoryComments(@Query("story_id") String $storyId, @Query("offset") String $offset);

/**
 /post/:post_id/reaction
 **/
// post/:post_id/reaction [get]
// 获取某个帖子的转发信息
@GET("post/{post_id}/reaction") Observable<ResponseJE<List<ReactionResponse>>>
        getPostReactions(@Path("post_id") String $postId, @Query("offset") String $offset, @Query("limit") String $limit);

// /user/:user_id/appointment [post]
// 用户设置预约
@POST("user/{user_id}/appointment") Observable<ResponseJE<String>> postAppointment(@Path("user_id") String $userId, @Body RequestBody $body);

// /auth/bind_logined_user
//给当前已经登录用户绑定第三方帐号
@POST("auth/bind_logined_user") Observable<ResponseJE<String>> postBindLoggedInUser(@Body RequestBody $body);

// /user/:user_id/favorite [get]
// 获取收藏信息
@GET("user/{user_id}/favorite") Observable<ResponseJE<ContactFavoriteResponseJE>> getFavorite(@Path("user_id") String $userId, @Query("complex_id") String $complexId);

// /user/:user_id/feeds
// 获取首页用户的feed流
@GET("user/{user_id}/feeds")
Observable<ResponseJE<List<MainData>>>
getUserFeeds(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("limit") String $limit);

// 向调用方给出的地址提交支付，返回账单详情
@POST
    Observable<ResponseJE<PayOrderDetailResponse>> postPayOrderDetail(@Url String $url, @Body RequestBody
            $body);

// /auth/unbind_user
//解绑第三方帐号
@POST("auth/unbind_user") Observable<ResponseJE<String>> postUnbindUser(@Body RequestBody $body);

/**
 * /user/:user_id/favorite-list [get]
 **/
// /user/:user_id/favorite-list [get]
// 获取收藏列表


@GET("user/{user_id}/favorite-list") Observable<ResponseJE<List<ContactFavoriteSortResponseJE>>>
        getFavoriteList(@Path("user_id") String $userId, @Query("complex_id") String $complexId);

// /favorite/:user_id/user [get]
// 收藏夹信息
@GET("favorite/{user_id}/user") Observable<ResponseJE<List<ContactResponseJE>>>
        getFavoriteUsers(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("limit") String $limit);

// 向调用方给出的地址提交，创建支付订单
@POST
    Observable<ResponseJE<PayOrderResponse>> postPayOrder(@Url String $url, @Body RequestBody $body);

// /user/check_account
// 查看是否已经绑定的第三方帐号
@POST("user/check_account") Observable<ResponseJE<String>> postCheckAccount(@Body RequestBody $body);

// /user/:user_id/repair/:repair_id [get]
// 获取报修的详情信息
@GET("user/{user_id}/repair/{repair_id}") Observable<ResponseJE<RepairInfoResponseJE>> getRepair(@Path("user_id") String $userId, @Path("repair_id") String $repairId);

// /user/:user_id/album [get]
//  获取用户相册
@GET("user/{user_id}/album") Observable<ResponseJE<List<PostResponse>>> getAlbum(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("limit") String $limit);

// /user/:user_id/coupon/usable [post]
// 获取可用优惠券
@POST("user/{user_id}/coupon/usable") Observable<ResponseJE<CouponUsableResponse>> postUsableCoupons(@Path("user_id") String $userId, @Body RequestBody $body);

// /user/:user_id/repair/:repair_id/cancel [put]
// 取消报修
@PUT("user/{user_id}/repair/{repair_id}/cancel") Observable<ResponseJE<String>> cancelRepair(@Path("user_id") String $userId, @Path("repair_id") String $repairId);

// /user/:user_id/post
// 获取用户的帖子列表
@GET("user/{user_id}/post") Observable<ResponseJE<List<PostResponse>>>
        getUserPosts(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("limit") String $limit);

// /story/comment [post]
// 发表故事评论
@POST("story/comment") Observable<ResponseJE<String>> postStoryComment(@Body RequestBody $body);

// /user/:user_id/repair/:repair_id/confirm_fee [put]
// 报修确认费用，并支付
@PUT("user/{user_id}/repair/{repair_id}/confirm_fee") Observable<ResponseJE<String>> confirmRepairFee(@Path("user_id") String $UserId, @Path("repair_id") String $repairId);

// /post/:post_id/comment [get]
// 获取帖子所有评论
@GET("post/{post_id}/comment") Observable<ResponseJE<ArrayList<PostCommentResponse>>>
        getPostComments(@Path("post_id") String $postId, @Query("offset") String $offset, @Query("limit") String $limit);

// /story/reaction [post]
// 发表故事的转发信息
@POST("story/reaction") Observable<ResponseJE<String>> postStoryReaction(@Body RequestBody $body);

// /user/:user_id/lock/:lock_id/open [post]
// 开门锁
@POST("user/{user_id}/lock/{lock_id}/open") Observable<ResponseJE<String>> openLock(@Path("user_id") String $userId, @Path("lock_id") String $lockId);

// /user/:user_id/attention
// 获取用户关注的列表
@GET("user/{user_id}/attention") Observable<ResponseJE<List<ContactResponseJE>>>
        getAttentions(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("limit") String $limit);

// /auth/verify_password
//验证用户密码
@POST("auth/verify_password") Observable<ResponseJE<String>> postVerifyPassword(@Body RequestBody $body);

// /lock/send_captcha [post]
// 发送短信验证码(修改门锁密码用)
@POST("lock/send_captcha") Observable<ResponseJE<String>> postLockSendCaptcha(@Query("mobile") String $mobile, @Query("tag") String $tag);

// /user/:user_id/page
// 获取用户点赞的公众号列表
@GET("user/{user_id}/page") Observable<ResponseJE<List<PageResponse>>>
        getUserPages(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("limit") String $limit);

// /auth/pre_modify_phone
//  验证手机号码
@POST("auth/pre_modify_phone") Observable<ResponseJE<String>> postPreModifyPhone(@Body RequestBody $body);

// /recommend/shop [get]
// 获取推荐商圈列表
@GET("recommend/shop") Observable<ResponseJE<List<CityCommunityInfoResponseJE>>> getRecommendedShops(@Query("user_long") String $userLong, @Query("user_lat") String $userLat);

// /user/:user_id/post/save
// 获取用户的收藏帖子列表
@GET("user/{user_id}/post/save")
Observable<ResponseJE<List<PostResponse>>>
getUserSavedPosts(@Path("user_id") String $userId, @Query("offset") String $offset, @Query("limit") String $limit);

// /auth/modify_phone
// 用户修改手机号
@PATCH("auth/modify_phone") Observable<ResponseJE<String>> updatePhone(@Body RequestBody $body);

// /area/geo_city
// 根据当前位置匹配所属城市
@GET("area/geo_city") Observable<ResponseJE<List<CityOpenResponseJE>>> getGeoCities(@Query("user_long") String $userlong, @Query("user_lat") String $userlat);

// /topic [get]
// 搜索话题
@GET("topic") Observable<ResponseJE<List<TopicResponse>>>
        searchTopics(@Query("topic_name") String $topicName, @Query("offset") String $offset, @Query("limit") String $limit);

// /favorite [post]
// 获取收藏夹数据
@POST("favorite") Observable<ResponseJE<FavoriteResponseJE>> postFavorite(@Body RequestBody $body);

// /shop [get]
// 通过城市id和区id获取同城商圈列表

@GET("shop") Observable<ResponseJE<List<CityCommunityInfoResponseJE>>> getShopsByDistrict(@Query("shop_city_id") String $Id, @Query("shop_district_id") String $disId);

// /topic/:topic_id/post [get]
// 获取某个话题的帖子列表
@GET("topic/{topic_id}/post")
Observable<ResponseJE<List<PostResponse>>>
getTopicPosts(@Path("topic_id") String $topicId, @Query("offset") String $offset, @Query("limit") String $limit);

// /story [post]
// 创建故事
@POST("story") Observable<ResponseJE<StoryResponseJE>> postStory(@Body RequestBody $body);

// /search/page
// 搜索公众号
@GET("search/page") Observable<ResponseJE<List<PageResponse>>>
        searchPages(@Query("search") String $search, @Query("offset") String $offset, @Query("limit") String $limit);

// /repair [post]
// 发起报修
@POST("repair") Observable<ResponseJE<String>> postRepair(@Body RequestBody $body);

// /complex/:complex_id/post [get]
// 获取某个小区所对应的同城帖子
@GET("complex/{complex_id}/post")
Observable<ResponseJE<List<PostResponse>>>
getComplexPosts(@Path("complex_id") String $complexId, @Query("offset") String $offset, @Query("limit") String $limit);

// /message_batch
// 一次性更新多个通知的状态
@PATCH("message_batch") Observable<ResponseJE<String>> updateMessageBatch(@Body RequestBody $body);

// /complex/:complex_id/user/:user_id/home
// 获取用户的访客列表及与访客的相互关系列表
@GET("complex/{complex_id}/user/{user_id}/home") Observable<ResponseJE<List<HomeWeightResponse>>> getUserHome(@Path("user_id") String $userId, @Path("complex_id") String $complexId);

// /lock/captcha_verify [post]
// 验证短信验证码(修改门锁密码用)
@POST("lock/captcha_verify") Observable<ResponseJE<ChangeLockPassword>> postLockCaptchaVerify(@Body RequestBody $body);

// /user/:user_id/appointment [get]
// 获取已预约列表
@GET("user/{user_id}/appointment") Observable<ResponseJE<List<AppointmentResponse>>>
        getUserAppointments(@Path("user_id") String $userId, @Query("appointment_is_finished") String $isFinished);

// /advice [post]
// 发表投诉建议
@POST("advice") Observable<ResponseJE<String>> postAdvice(@Body RequestBody $body);

// /user/:userId [get]
// 获取用户信息
@GET("user/{userId}") Observable<ResponseJE<ContactResponseJE>> getUser(@Path("userId") String $userId);

// /post [post]
// 发表帖子
@POST("post") Observable<ResponseJE<PostResponse>> postPost(@Body RequestBody $body);

// /post/:post_id/reaction [post]
// 转发某条帖子
@POST("post/{post_id}/reaction") Observable<ResponseJE<ReactionResponse>> postReaction(@Path("post_id") String $postId, @Query("reaction_type") String $type);
}
