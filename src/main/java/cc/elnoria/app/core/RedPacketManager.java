/*
 * Starts the red-packet SDK with signature authentication and answers its two requests. When the
 * SDK needs a token, requestToken fetches a signature from the app's API asynchronously and turns
 * it into TokenData together with the user's chat id. The current user's info comes from
 * RedPacketUtils. Each outcome of the request calls the SDK callback exactly once, with either
 * onSuccess or onError.
 */
package cc.elnoria.app.core;

import android.content.Context;

import java.io.IOException;

import cc.elnoria.app.logic.json.RedPackSignResponseJE;
import cc.elnoria.app.logic.json.ResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.chat.util.RedPacketUtils;
import cc.elnoria.app.util.net.ApiHolder;

import com.ralnebex.redpacketsdk.RPInitCallback;
import com.ralnebex.redpacketsdk.RedPacket;
import com.ralnebex.redpacketsdk.ResultCallback;
import com.ralnebex.redpacketsdk.bean.RedPacketInfo;
import com.ralnebex.redpacketsdk.bean.TokenData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RedPacketManager {

    private static final String TAG = "RedPacketManager";



    public static void init(final Context context){
        RedPacket.getInstance().setDebugMode(false);//记得关闭debug模式
        // The SDK calls back into the two methods below; init is static and keeps no state in this
        // class.
        RedPacket.getInstance().init(context, "AUTH_METHOD_SIGN", new RPInitCallback() {
            /**
             * 向服务器请求红包SDK的鉴权签名，成功时通过callback的onSuccess提供Token，
             * 失败时通过onError传入错误信息。
             */
            @Override
            public void requestToken(final ResultCallback<TokenData> callback) {
                // enqueue runs the request asynchronously, so requestToken returns before any
                // callback fires.
                ApiHolder.getApi().getRedPack().enqueue(new Callback<ResponseJE<RedPackSignResponseJE>>() {
                    @Override
                    public void onResponse(Call<ResponseJE<RedPackSignResponseJE>> call, Response<ResponseJE<RedPackSignResponseJE>> response) {
                        // Error reporting: an HTTP failure sends the status code and error body
                        // text, a missing body or data sends onFailure with a short reason, and a
                        // network failure sends onFailure with the throwable's message.
                        if (response.isSuccessful()) {
                            ResponseJE<RedPackSignResponseJE> responseJE = response.body();
                            if (responseJE != null) {
                                RedPackSignResponseJE data = responseJE.getData();
                                if (data != null) {
                                    TokenData tokenData = new TokenData();
                                    tokenData.authPartner = data.getPartner();
                                    tokenData.authSign = data.getSign();
                                    // The user id comes from AccountHelper's chat account id
                                    // rather than the response, so it must be available when the
                                    // token is requested.
                                    tokenData.appUserId = AccountHelper.getUserEaseMobId();
                                    tokenData.timestamp = data.getTimestamp();
                                    callback.onSuccess(tokenData);
                                } else {
                                    callback.onError("onFailure", "data null");
                                }
                            } else {
                                callback.onError("onFailure", "callback null");
                            }
                        } else {
                            String errorText;
                            try {
                                errorText = response.errorBody().string();
                            } catch (IOException e) {
                                // If reading the error body fails, the IOException message is sent
                                // instead.
                                errorText = e.getMessage();
                            }
                            callback.onError(String.valueOf(response.code()), errorText);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseJE<RedPackSignResponseJE>> call, Throwable t) {
                        callback.onError("onFailure", t.getMessage());
                    }
                });

            }

            @Override
            public RedPacketInfo getCurrentUserInfo() {
                // A fresh info object is built from RedPacketUtils on each call.
                RedPacketInfo redPacketInfo = RedPacketUtils.createBaseRedPacketInfo();
                return redPacketInfo;
            }
        });
    }

}
