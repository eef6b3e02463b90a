/*
 * Sends a logout request through the shared API and ignores the outcome. Both handlers are empty
 * and there is no result view, so callers learn nothing about success or failure from this
 * presenter.
 */
package cc.elnoria.app.module.setting.account.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.setting.account.contract.LogoutContract.LogoutView;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class LogoutPresenter extends BaseSubscriber implements LogoutView {
    @Override
    public void logout() {
        addSubscription(ApiHolder.getApi().logout()
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    // Success leaves local state untouched in this class.
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                }));
    }
}
