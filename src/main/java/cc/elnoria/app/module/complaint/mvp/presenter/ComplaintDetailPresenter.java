/*
 * Fetches one advice by id and reports it to the detail view. The API call passes through the
 * shared unwrapping and scheduler transformers and is registered with addSubscription; success
 * calls onDetailLoaded with the advice and a null message, failure with a null advice and the
 * message.
 */
package cc.elnoria.app.module.complaint.mvp.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.AdviceResponse;
import cc.elnoria.app.module.complaint.mvp.contract.ComplaintDetailContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * 投诉建议详情 P层
 */
public class ComplaintDetailPresenter extends BaseSubscriber implements ComplaintDetailContract.Presenter {
    private ComplaintDetailContract.View2 view;

    public ComplaintDetailPresenter(ComplaintDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadDetail(String adviceId) {
        addSubscription(ApiHolder.getApi().getAdvice(adviceId)
                .compose(ResponseUnwrapper.<AdviceResponse>unwrapResponse())
                .compose(SchedulerTransformer.<AdviceResponse>applySchedulers())
                .subscribe(new ServerSubscriber<AdviceResponse>() {
                    @Override
                    public void onSuccess(AdviceResponse response) {
                        view.onDetailLoaded(true, response, null);
                    }

                    // The failure code is dropped here; the view only receives the message.
                    @Override
                    public void onFail(int code, String msg) {
                        view.onDetailLoaded(false, null, msg);
                    }
                }));
    }

}
