/*
 * Drives the lock password change against the server through three independent requests.
 * verifyLockCode sends the old lock password, and requestCaptcha sends a captcha with the mobile
 * number and receives a ChangeLockPassword. changePassword posts a ChangeLockPassword for a user
 * and lock, the same type requestCaptcha receives. Each outcome goes to its own view callback with
 * a success flag and, on failure, the server's message.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.common.entry.ChangeLockPassword;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.person.contract.LockPasswordContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

public class LockPasswordPresenterImpl extends BaseSubscriber implements LockPasswordContract.LockPasswordPresenter {

    private LockPasswordContract.LockPasswordView view;

    public LockPasswordPresenterImpl(LockPasswordContract.LockPasswordView view) {
        this.view = view;
    }

    /**
     * onStart and unsubscribe here only delegate to BaseSubscriber and add no behaviour of their
     * own.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
    }

    @Override
    public void changePassword(ChangeLockPassword password) {
        // User id and lock id are read from password for the request itself, and the whole object
        // is also serialised as the JSON body, so password must be non-null.
        addSubscription(ApiHolder.getApi().postModifyLockPassword(password.getUser_id(),password.getLock_id(),
                RetrofitClient.toJsonBody(password))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The returned string is ignored, and success reaches the view with an
                        // empty message rather than null.
                        view.onPasswordChanged(true, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onPasswordChanged(false, message);
                    }
                }));
    }

    @Override
    public void requestCaptcha(String captcha, String mobile) {
        // The three fields go as one JSON object, and the tag is the same literal that
        // verifyLockCode sends.
        Map<String, String> params = new HashMap<>(3);
        params.put("captcha", captcha);
        params.put("tag", "modify_lock_password");
        params.put("mobile", mobile);

        addSubscription(ApiHolder.getApi().postLockCaptchaVerify(
                RetrofitClient.buildJsonBody(params))
                .compose(ResponseUnwrapper.<ChangeLockPassword>unwrapResponse())
                .compose(SchedulerTransformer.<ChangeLockPassword>applySchedulers())
                .subscribe(new ServerSubscriber<ChangeLockPassword>() {
                    @Override
                    public void onSuccess(ChangeLockPassword result) {
                        handleChangeLockPassword(result);
                    }

                    private void handleChangeLockPassword(ChangeLockPassword result) {
                        // The ChangeLockPassword from the server goes to the view unchanged, with
                        // an empty message.
                        view.onTokenReceived(true, result, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.onTokenReceived(false, null, message);
                    }
                }));
    }

    @Override
    public void verifyLockCode(String oldLockPwd) {
        // The old lock password and the fixed tag go as two separate arguments, not as a JSON
        // body.
        addSubscription(ApiHolder.getApi().postLockSendCaptcha(oldLockPwd, "modify_lock_password")
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String result) {
                        view.onLockCodeVerified(true, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // On failure the view gets the server's message; the code is not passed on.
                        view.onLockCodeVerified(false, message);
                    }
                }));
    }
}
