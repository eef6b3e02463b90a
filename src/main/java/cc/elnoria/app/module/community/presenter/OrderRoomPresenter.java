/*
 * Submits a room appointment for the signed-in user and reports the outcome to the view.
 * RetrofitClient.toJsonBody turns the order object into a JSON request body, which is posted with
 * AccountHelper.getUserId(). After ResponseUnwrapper, the server's string reply goes to
 * showOrderResult as success; on failure the view gets null data and the message.
 */
package cc.elnoria.app.module.community.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.OrderRoomResponseJE;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.community.contract.OrderRoomContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class OrderRoomPresenter extends BaseSubscriber implements OrderRoomContract.Presenter {

    public OrderRoomPresenter(OrderRoomContract.View2 view) {
        this.view = view;
    }

    private OrderRoomContract.View2 view;

    @Override
    public void submitOrder(OrderRoomResponseJE orderRoom) {
        // The user id is read when submitOrder runs, so the order goes under whoever is signed in
        // at that moment.
        addSubscription(ApiHolder.getApi().postAppointment(AccountHelper.getUserId(), RetrofitClient.toJsonBody(orderRoom))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {

                    @Override
                    public void onSuccess(String result) {
                        view.showOrderResult(true, result, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showOrderResult(false, null, message);
                    }
                }));
    }
}
