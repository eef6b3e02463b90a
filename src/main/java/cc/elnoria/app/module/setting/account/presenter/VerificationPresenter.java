/*
 * Drives a phone-number change through three separate server calls, each built the same way. Each
 * call builds a small JSON map, passes it to the matching API method, unwraps and schedules the
 * response, and forwards the outcome through a ServerSubscriber. The presenter holds no state
 * besides the result view, so it enforces no order among checkPassword, sendPhoneCaptcha and
 * changePhone. The calls share only the body keys user_password, user_phone and user_code.
 */
package cc.elnoria.app.module.setting.account.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.setting.account.contract.VerificationContract.VerificationResultView;
import cc.elnoria.app.module.setting.account.contract.VerificationContract.VerificationView;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the password check, the captcha for the new phone and the phone change. Each one reports a
 * success flag and a message to the VerificationResultView.
 */
public class VerificationPresenter extends BaseSubscriber implements VerificationView {

    private VerificationResultView resultView;

    public VerificationPresenter(VerificationResultView view) {
        resultView = view;
    }

    /**
     * phone is final so the anonymous subscriber can hand the same number back on success; the
     * view gets exactly the value that was requested, not one read from the response.
     */
    @Override
    public void changePhone(String areaCode, String captcha, final String phone) {
        Map<String, String> body = new HashMap<>(3);
        body.put("user_code", areaCode);
        body.put("user_phone", phone);
        // No password travels with this request; only the area code, phone and captcha are sent.
        body.put("captcha", captcha);

        addSubscription(ApiHolder.getApi().updatePhone(RetrofitClient.buildJsonBody(body))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        resultView.onPhoneChanged(true, phone, "");
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        resultView.onPhoneChanged(false, null, msg);
                    }
                }));
    }

    @Override
    public void checkPassword(String password) {
        Map<String, String> body = new HashMap<>(1);
        body.put("user_password", password);

        // postVerifyPassword sends only the password; the user is not named in the body.
        addSubscription(ApiHolder.getApi().postVerifyPassword(RetrofitClient.buildJsonBody(body))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        resultView.onPasswordChecked(true, "");
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        resultView.onPasswordChecked(false, msg);
                    }
                }));
    }

    /**
     * The argument order differs from changePhone: here the area code comes last, there it comes
     * first, so callers must match each signature.
     */
    @Override
    public void sendPhoneCaptcha(String password, String phone, String areaCode) {
        // The third argument is sent under "user_code", the same key changePhone uses for its
        // area code.
        Map<String, String> body = new HashMap<>(3);
        // The password is sent with this request too, so the captcha step does not depend on an
        // earlier checkPassword call in this class.
        body.put("user_password", password);
        body.put("user_phone", phone);
        body.put("user_code", areaCode);

        // postPreModifyPhone yields a String that is unwrapped and then discarded; only success or
        // failure reaches the view.
        addSubscription(ApiHolder.getApi().postPreModifyPhone(RetrofitClient.buildJsonBody(body))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        resultView.onPhoneCaptchaSent(true, "");
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        resultView.onPhoneCaptchaSent(false, msg);
                    }
                }));
    }
}
