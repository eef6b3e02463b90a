/*
 * Sends the two pay password requests for a PayPasswordContract.View and reports each result back
 * to it. Both methods build the same chain: an ApiHolder call, ResponseUnwrapper to pull out the
 * String payload, SchedulerTransformer, then a ServerSubscriber whose onSuccess or onFail calls
 * the view. The resulting subscription is handed to addSubscription from BaseSubscriber. The view,
 * fixed at construction, is the only state the two methods share.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.PayPasswordContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：
 * 交易密码 功能业务类
 *
 */

public class PayPasswordPresenter extends BaseSubscriber implements PayPasswordContract.Presenter {

    private PayPasswordContract.View view;

    public PayPasswordPresenter(PayPasswordContract.View view) {
        this.view = view;
    }

    @Override
    public void setDealPassword(String password, String confirm_password, String captcha) {
        // The user id comes from AccountHelper, not from the caller; the password and its
        // confirmation are both sent as given, under separate keys.
        Map<String,String> params = new HashMap<>();
        params.put("user_id", AccountHelper.getUserId());
        params.put("deal_password",password);
        params.put("deal_password_confirmation",confirm_password);
        params.put("captcha",captcha);

        // The body is JSON built from the map by RetrofitClient.buildJsonBody, and the server's
        // String reply is ignored on success; only the error text from onFail reaches the view.
        addSubscription(ApiHolder.getApi().postModifyDealPassword(RetrofitClient.buildJsonBody(params))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // An empty string, not null, marks the absence of an error on success.
                        view.showSetPasswordResult(true,"");
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showSetPasswordResult(false,error);
                    }
                }));
    }

    @Override
    public void loadToken() {
        // The token reply reaches the view unchanged. On failure the token is null and error
        // carries the message.
        addSubscription(ApiHolder.getApi().postCipherToken()
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String token) {
                        view.showToken(true, token,"");
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showToken(false,null, error);
                    }
                }));
    }
}
