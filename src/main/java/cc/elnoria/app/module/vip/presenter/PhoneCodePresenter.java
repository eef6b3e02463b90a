/*
 * Sends the three phone code requests for a PhoneCodeContract.View. Each method puts the area code
 * and phone number (and, for verification, the captcha) into a map and turns it into a JSON body
 * with RetrofitClient.buildJsonBody. It posts the body through ApiHolder, unwraps the String
 * reply, applies SchedulerTransformer, then maps onSuccess and onFail to its own view callback.
 * The three flows share only the view field and run independently, so no call order is needed.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.vip.contract.PhoneCodeContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：
 * 发送与验证手机验证码 功能业务类
 *
 */

public class PhoneCodePresenter extends BaseSubscriber implements PhoneCodeContract.Presenter {

    private PhoneCodeContract.View view;

    public PhoneCodePresenter(PhoneCodeContract.View view) {
        this.view = view;
    }

    @Override
    public void sendCode(String area_code, String user_phone) {
        // Capacity 2 is a sizing hint for the two keys, and HashMap still grows if needed; all
        // three requests use the same keys, area_code and user_phone.
        Map<String, String> params = new HashMap<>(2);
        params.put("area_code", area_code);
        params.put("user_phone", user_phone);
        // The reply text from postWalletSendCaptcha is ignored: showSendCodeResult gets an empty
        // error string on success and the server's error message on failure.
        addSubscription(ApiHolder.getApi().postWalletSendCaptcha(RetrofitClient.buildJsonBody(params))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.showSendCodeResult(true, "");
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showSendCodeResult(false, error);
                    }
                }));
    }

    @Override
    public void sendVerifyCode(String area_code, String user_phone) {
        Map<String, String> params = new HashMap<>(2);
        params.put("area_code", area_code);
        params.put("user_phone", user_phone);
        // Takes the same parameters as sendCode but posts them to postWalletSendVoiceCaptcha, and
        // reports through showVerifyCodeResult instead of showSendCodeResult.
        addSubscription(ApiHolder.getApi().postWalletSendVoiceCaptcha(RetrofitClient.buildJsonBody(params))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.showVerifyCodeResult(true, "");
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showVerifyCodeResult(false, error);
                    }
                }));
    }

    @Override
    public void verifyCaptcha(String area_code, String user_phone, String captcha) {
        // Three entries here: the captcha is added to the same area code and phone keys that the
        // send calls use.
        Map<String, String> params = new HashMap<>(3);
        params.put("area_code", area_code);
        params.put("user_phone", user_phone);
        params.put("captcha", captcha);
        addSubscription(ApiHolder.getApi().postWalletCaptchaVerify(RetrofitClient.buildJsonBody(params))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // On success, showVerifyResult gets an empty string as its second
                        // argument; on failure it gets the error text.
                        view.showVerifyResult(true, "");
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showVerifyResult(false, error);
                    }
                }));
    }
}
