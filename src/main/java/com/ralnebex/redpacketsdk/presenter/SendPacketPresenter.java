/*
 * Drives the sender side of a red packet. It obtains a packet id, gets Alipay pay data, verifies
 * the payment, sends the packet, checks a packet's status, and handles the Alipay auth
 * request/confirm pair. Each public method creates one request, attaches a matching private
 * callback and sends it to a URL built by ApiUrls; results return through the SendPacketView
 * methods. Every callback returns early when isDetached() is true, so late responses never reach
 * view. The presenter stores nothing between calls, so sendPacket reads the packet id and trade
 * number from the RedPacketInfo it is given.
 */
package com.ralnebex.redpacketsdk.presenter;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.presenter2.BasePresenter;
import com.ralnebex.redpacketsdk.api.ApiUrls;
import com.ralnebex.redpacketsdk.api.RpLogger;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.request.AliAuthRequest;
import com.ralnebex.redpacketsdk.request.AliPayInfoRequest;
import com.ralnebex.redpacketsdk.request.AliVerifyPayRequest;
import com.ralnebex.redpacketsdk.request.CheckStatusRequest;
import com.ralnebex.redpacketsdk.request.PacketIdRequest;
import com.ralnebex.redpacketsdk.request.SendPacketRequest;
import com.ralnebex.redpacketsdk.request.UploadAliAuthRequest;

import java.util.HashMap;

/**
 * 发送红包的presenter
 */
public class SendPacketPresenter extends BasePresenter<SendPacketPresenter.SendPacketView> {
    /**
     * Each request reports through one success method and one error method; onPaid and
     * onPayVerifyError both belong to verifyPay.
     */
    public interface SendPacketView {

        void onSendSuccess(String redPacketId);

        void onSendError(String code, String message);

        void onPacketIdReceived(String redPacketId);

        void onPacketIdError(String code, String message);

        void onStatusReceived(RedPacketInfo result);

        void onStatusError(String code, String message);

        void onAuthStringReceived(String authString);

        void onAuthRequestError(String code, String message);

        void onAuthConfirmed();

        void onAuthConfirmError(String code, String message);

        void onPayVerifyError(String code, String message);

        void onAliPayInfoError(String code, String message);

        void onAliPayInfo(String tradeNo, String payInfo);

        void onPaid(int status);
    }

    public SendPacketPresenter() {
    }

    /**
     * 生成红包id
     */
    public void generatePacketId() {
        PacketIdRequest getPacketIdRequest = new PacketIdRequest();
        getPacketIdRequest.setCallback(new PacketIdCallback());
        // The request is sent with a null body, and the id returns through PacketIdCallback as
        // onPacketIdReceived.
        getPacketIdRequest.put(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/generate-id", null);
    }

    /**
     * 发送红包
     */
    public void sendPacket(RedPacketInfo info) {
        RpLogger.log("SendPacketParams", info.toString());
        SendPacketRequest sendPacketRequest = new SendPacketRequest();
        sendPacketRequest.setCallback(new SendResultCallback());
        HashMap<String, String> extra = new HashMap<>();
        extra.put("ID", info.redPacketId);
        extra.put("Amount", info.redPacketAmount);
        extra.put("Message", info.redPacketGreeting);
        // Required display fields fall back to "[unknown]" and avatars fall back to "none" (see
        // valueOrPlaceholder), so none of these keys is sent empty.
        extra.put("Nickname", valueOrPlaceholder(info.senderNickname, true));
        extra.put("Avatar", valueOrPlaceholder(info.senderAvatarUrl, false));
        // BillRef carries info.tradeNo, which is the same field that AliPayInfoRequest reads from
        // the response's BillRef and returns as tradeNo.
        extra.put("BillRef", info.tradeNo);
        // chatType 1 sends the packet to one named recipient and includes Type only when it equals
        // "const". Any other chatType takes the group branch.
        if (info.chatType == 1) {
            extra.put("Recipient", info.receiverId);
            extra.put("RecipientNickname", valueOrPlaceholder(info.receiverNickname, true));
            extra.put("RecipientAvatar", valueOrPlaceholder(info.receiverAvatarUrl, false));
            if (info.redPacketType.equals("const")) {
                extra.put("Type", info.redPacketType);
            }
        } else {
            // Group packets always send GroupId, Count and Type. Count is totalCount rendered as
            // text; e.g. 5 becomes "5".
            extra.put("GroupId", info.groupId);
            extra.put("Count", "" + info.totalCount);
            extra.put("Type", info.redPacketType);
            // A "member" group packet also names one recipient and applies the same placeholder
            // rules as the single-recipient branch.
            if (info.redPacketType.equals("member")) {
                extra.put("Recipient", info.receiverId);
                extra.put("RecipientNickname", valueOrPlaceholder(info.receiverNickname, true));
                extra.put("RecipientAvatar", valueOrPlaceholder(info.receiverAvatarUrl, false));
            }
        }
        sendPacketRequest.put(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/send", extra);
    }

    /**
     * 发送红包前请求支付宝Auth string
     */
    public void requestAlipayAuth() {
        AliAuthRequest aliAuthRequest = new AliAuthRequest();
        aliAuthRequest.setCallback(new AuthRequestCallback());
        aliAuthRequest.get(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/auth-request");
    }

    /**
     * 将authCode和user id上传给后台
     */
    public void confirmAlipayAuth(String authCode, String userId) {
        UploadAliAuthRequest uploadAliAuthRequest = new UploadAliAuthRequest();
        uploadAliAuthRequest.setCallback(new AuthConfirmCallback());
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("auth_code", authCode);
        // Uses the same retry policy as the receive side: a 10 s timeout, 3 retries, and no
        // timeout growth.
        uploadAliAuthRequest.post(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/auth-confirm", new DefaultRetryPolicy(10000, 3, 1), params);
    }

    /**
     * 查询红包状态
     */
    public void queryStatus(final String redPacketId) {
        final CheckStatusRequest checkStatusRequest = new CheckStatusRequest();
        checkStatusRequest.setCallback(new StatusCallback());
        // ApiUrls builds the status URL from the packet id instead of this method appending a path
        // to the base URL.
        final String url = ApiUrls.getInstance().getCheckUrl(redPacketId);
        checkStatusRequest.get(url);
    }

    /**
     * 调用我们的接口去校验支付结果
     */
    public void verifyPay(String outTradeNo) {
        AliVerifyPayRequest aliPayVerifyRequest = new AliVerifyPayRequest();
        aliPayVerifyRequest.setCallback(new PayVerifyCallback());
        // ApiUrls builds the URL from the trade number. PayVerifyCallback then turns the returned
        // Status into either onPaid or onPayVerifyError.
        String url = ApiUrls.getInstance().getBillUrl(outTradeNo);

        aliPayVerifyRequest.get(url);
    }

    /**
     * 支付宝支付所需的数据
     */
    public void payByAlipay(String amount) {
        AliPayInfoRequest aliPayInfoRequest = new AliPayInfoRequest();
        aliPayInfoRequest.setCallback(new AliPayInfoCallback());
        HashMap<String, String> params = new HashMap<>();
        // The amount is sent as given. The response's BillRef and OrderInfo return as tradeNo and
        // payInfo through onAliPayInfo.
        params.put("Amount", amount);
        aliPayInfoRequest.put(ApiUrls.getInstance().getBaseUrl() + "api/hongbao/alipay/rp/app-pay", params);
    }

    /**
     * Maps null or empty data to a placeholder, which is "[unknown]" when isRequired is true and
     * "none" otherwise; non-empty data is returned unchanged. E.g. (null, true) gives "[unknown]",
     * ("", false) gives "none", and ("abc", true) gives "abc".
     */
    private String valueOrPlaceholder(String data, boolean isRequired) {
        String placeholder;
        if (isRequired) {
            placeholder = "[unknown]";
        } else {
            placeholder = "none";
        }
        return TextUtils.isEmpty(data) ? placeholder : data;
    }

    private class AuthRequestCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleAuthString(result);
        }

        public void handleAuthString(String result) {
            if (isDetached()) return;
            view.onAuthStringReceived(result);
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onAuthRequestError(code, message);
        }
    }

    private class AuthConfirmCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleAuthConfirmed(result);
        }

        public void handleAuthConfirmed(String result) {
            if (isDetached()) return;
            view.onAuthConfirmed();
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onAuthConfirmError(code, message);
        }
    }

    /**
     * Hands the id extracted by PacketIdRequest from data.ID to the view.
     */
    private class PacketIdCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handlePacketId(result);
        }

        public void handlePacketId(String result) {
            if (isDetached()) return;
            view.onPacketIdReceived(result);
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onPacketIdError(code, message);
        }
    }

    /**
     * Passes SendPacketRequest's String result straight to onSendSuccess.
     */
    private class SendResultCallback implements ResultCallback<String> {

        @Override
        public void onSuccess(String result) {
            handleSendResult(result);
        }

        public void handleSendResult(String result) {
            if (isDetached()) return;
            view.onSendSuccess(result);
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onSendError(code, message);
        }
    }

    /**
     * Delivers the RedPacketInfo built by CheckStatusRequest, in which receiverId already holds
     * the group id when GroupId was non-empty.
     */
    private class StatusCallback implements ResultCallback<RedPacketInfo> {

        @Override
        public void onSuccess(RedPacketInfo result) {
            handleStatus(result);
        }

        public void handleStatus(RedPacketInfo info) {
            if (isDetached()) return;
            view.onStatusReceived(info);
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onStatusError(code, message);
        }
    }

    private class PayVerifyCallback implements ResultCallback<Integer> {
        @Override
        public void onSuccess(Integer result) {
            handlePayStatus(result);
        }

        public void handlePayStatus(Integer result) {
            if (isDetached()) return;
            // Only a Status of 1 counts as paid. Any other value, including the 0 that
            // AliVerifyPayRequest yields for a missing field, becomes onPayVerifyError with the
            // status as the code; e.g. 2 gives code "2".
            if (result == 1) {
                view.onPaid(result);
            } else {
                view.onPayVerifyError(String.valueOf(result), "未支付或支付失败");
            }
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onPayVerifyError(code, message);
        }
    }

    private class AliPayInfoCallback implements ResultCallback<HashMap<String, String>> {
        @Override
        public void onSuccess(HashMap<String, String> result) {
            handleAliPayInfo(result);
        }

        public void handleAliPayInfo(HashMap<String, String> result) {
            if (isDetached()) return;
            // These keys match the ones AliPayInfoRequest fills: tradeNo comes from BillRef and
            // orderInfo comes from OrderInfo.
            String tradeNo = result.get("tradeNo");
            String payInfo = result.get("orderInfo");
            view.onAliPayInfo(tradeNo, payInfo);
        }

        @Override
        public void onError(String code, String message) {
            if (isDetached()) return;
            view.onAliPayInfoError(code, message);
        }
    }
}
