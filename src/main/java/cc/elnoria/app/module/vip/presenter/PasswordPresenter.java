/*
 * Turns a plain password into an encrypted token in two steps. It first fetches a cipher token
 * from the server, then combines that token with the password through AesCodec.buildToken. The
 * combining step runs inside the stream, so the view gets the finished value from
 * showEncryptedPassword, or a failure message if either step fails.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.vip.contract.AccountContract;
import cc.elnoria.app.module.vip.crypto.AesCodec;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import rx.functions.Func1;

public class PasswordPresenter extends BaseSubscriber implements AccountContract.Presenter {
    private AccountContract.View view;

    public PasswordPresenter(AccountContract.View view2) {
        this.view = view2;
    }

    @Override
    public void encryptPassword(final String psw) {
        addSubscription(ApiHolder.getApi().postCipherToken()
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String response) {
                        return toToken(response);
                    }

                    private String toToken(String response) {
                        // The unwrapped reply is parsed as a JSON object and only its token field
                        // is used. A reply that cannot be parsed makes the map step throw, which
                        // ends the stream with an error instead of a value.
                        JSONObject jsonObject = JSON.parseObject(response);
                        String token = jsonObject.getString("token");
                        String encryptPsw = AesCodec.buildToken(token, psw);
                        return encryptPsw;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String token) {
                        view.showEncryptedPassword(true, token, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showEncryptedPassword(false, null, message);
                    }
                }));
    }
}
