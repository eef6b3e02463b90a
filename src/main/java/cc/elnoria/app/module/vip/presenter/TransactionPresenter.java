/*
 * Loads one page of transaction records for a TransactionContract.View. loadTransactions builds
 * query parameters, calls getTransactionDetails through ApiHolder, unwraps the list, applies
 * SchedulerTransformer and hands the subscription to addSubscription. Both outcomes call
 * showTransactions with the offset the caller passed.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.TransactionDetailsResponse;
import cc.elnoria.app.module.vip.contract.TransactionContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：
 * 支付记录列表功能业务类
 *
 */
public class TransactionPresenter extends BaseSubscriber implements TransactionContract.Presenter {

    private TransactionContract.View view;

    public TransactionPresenter(TransactionContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTransactions(String userId, String date, final int offset) {
        Map<String, String> params = new HashMap<>(4);
        params.put("user_id", userId);
        params.put("date", date);
        // Page size is fixed at 20 and every value is sent as a string, so offset 40 goes out as
        // "40" alongside limit "20", and 40 is passed back to the view.
        params.put("limit", String.valueOf(20));
        params.put("offset", String.valueOf(offset));
        addSubscription(ApiHolder.getApi().getTransactionDetails(params)
                .compose(ResponseUnwrapper.<List<TransactionDetailsResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<TransactionDetailsResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<TransactionDetailsResponse>>() {
                    @Override
                    public void onSuccess(List<TransactionDetailsResponse> list) {
                        view.showTransactions(true,list,offset,null);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showTransactions(false,null,offset,error);
                    }
                }));
    }

}
