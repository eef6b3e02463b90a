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
 * Handles phone code verification, the password check and the password reset. Each one reports a
 * success flag and a message to the VerificationResultView.
 */
public class VerificationPresenter extends BaseSubscriber implements VerificationView {

    private VerificationResultView resultView;

    public VerificationPresenter(VerificationResultView view) {
        resultView = view;
    }

    @Override
    public void verifyPhoneCode(String code, String captcha, final String phone) {
        // The first argument is sent as "user_code" and the second as "captcha".
        Map<String, String> body = new HashMap<>(3);
        body.put("user_code", code);
        body.put("user_phone", phone);
        body.put("captcha", captcha);

        addSubscription(ApiHolder.getApi().updatePhone(RetrofitClient.buildJsonBody(body))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        resultView.onPhoneVerified(true, phone, "");
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        // On failure the phone is reported as null, so the view can rely on it
                        // only when the result is true.
                        resultView.onPhoneVerified(false, null, msg);
                    }
                }));
    }

    @Override
    public void checkPassword(String password) {
        Map<String, String> body = new HashMap<>(1);
        body.put("user_password", password);

        addSubscription(ApiHolder.getApi().postVerifyPassword(RetrofitClient.buildJsonBody(body))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    // As with the other calls here, success reports an empty message rather than
                    // null.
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

    @Override
    public void resetPassword(String password, String phone, String token) {
        // The third argument is sent under "user_code", the same key verifyPhoneCode uses for its
        // code.
        Map<String, String> body = new HashMap<>(3);
        body.put("user_password", password);
        body.put("user_phone", phone);
        body.put("user_code", token);

        addSubscription(ApiHolder.getApi().postPreModifyPhone(RetrofitClient.buildJsonBody(body))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        resultView.onPasswordReset(true, "");
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        resultView.onPasswordReset(false, msg);
                    }
                }));
    }
}
