/*
 * Changes a given user's password on the server and reports the result to a PasswordResultView.
 * The three password values go in one JSON body to modifyPassword for the user id. The response is
 * unwrapped and scheduled before the subscriber reports success with an empty message, or failure
 * with the server's message.
 */
package cc.elnoria.app.module.setting.account.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.setting.account.contract.PasswordContract.PasswordResultView;
import cc.elnoria.app.module.setting.account.contract.PasswordContract.PasswordView;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

public class PasswordChangePresenter extends BaseSubscriber implements PasswordView {
    private PasswordResultView resultView;

    public PasswordChangePresenter(PasswordResultView view) {
        resultView = view;
    }

    @Override
    public void changePassword(String oldPass, String newPass, String checkPass, String userId) {
        Map<String, String> body = new HashMap<>(3);
        body.put("user_password", oldPass);
        body.put("new_password", newPass);
        // All three values are sent as given; this method does not compare newPass with checkPass
        // itself.
        body.put("confirm_password", checkPass);

        addSubscription(ApiHolder.getApi()
                .modifyPassword(userId, RetrofitClient.buildJsonBody(body))
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // An empty string, not null, marks success here.
                        resultView.onPasswordChanged(true, "");
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        resultView.onPasswordChanged(false, msg);
                    }
                }));
    }
}
