/*
 * Fetches a user's coin records from the API and hands them to the view. requestCoinList builds
 * one request, unwraps the response envelope, composes the shared scheduler transformer and
 * registers the subscription with the BaseSubscriber base. It then reports to showCoinList with a
 * success flag, the list and an error message.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.CoinListResponse;
import cc.elnoria.app.module.vip.contract.CoinListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class CoinListPresenter extends BaseSubscriber implements CoinListContract.Presenter {
    private CoinListContract.View view;

    public CoinListPresenter(CoinListContract.View view) {
        this.view = view;
    }

    @Override public void requestCoinList(String userId, String lastId) {
        // Both arguments go to the API unchanged. The caller supplies the user id, unlike in the
        // coupon presenters.
        addSubscription(ApiHolder.getApi().getUserCoins(userId, lastId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<CoinListResponse>>() {
                    // On success the message slot is null, and on failure the list is null and the
                    // server message is passed, so the view must read the flag before touching
                    // either value.
                    @Override
                    public void onSuccess(List<CoinListResponse> coinListResponseList) {
                        view.showCoinList(true, coinListResponseList, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showCoinList(false, null, message);
                    }
                }));
    }
}
