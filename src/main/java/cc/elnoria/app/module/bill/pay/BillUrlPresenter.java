/*
 * Fetches the bill page address for a user and reports it to the view. The response is unwrapped,
 * moved onto the app's schedulers and tracked through addSubscription. On success the bill_list
 * field is passed on; on failure the server message is passed on.
 */
package cc.elnoria.app.module.bill.pay;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.bill.contract.BillUrlContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.alibaba.fastjson.JSONObject;

public class BillUrlPresenter extends BaseSubscriber implements BillUrlContract.Presenter {

    private BillUrlContract.View2 view;

    public BillUrlPresenter(BillUrlContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBillUrl(String userId) {
        addSubscription(ApiHolder.getApi().getUserBill(userId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // When parsing yields null, success is still reported but with a null url,
                        // which BillWebActivity turns into a data-error toast.
                        JSONObject object = JSONObject.parseObject(data);
                        if (object != null) {
                            view.getBillUrlFinish(true, object.getString("bill_list"), null);
                        } else {
                            view.getBillUrlFinish(true, null, null);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        view.getBillUrlFinish(false, null, msg);
                    }
                }));
    }
}
