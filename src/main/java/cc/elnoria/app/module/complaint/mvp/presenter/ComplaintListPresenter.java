/*
 * Fetches the full advice list and reports it to the list view. The API call passes through the
 * shared unwrapping and scheduler transformers and is registered with addSubscription; success
 * calls onAdvicesLoaded with the list and a null message, failure with a null list and the
 * message.
 */
package cc.elnoria.app.module.complaint.mvp.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.AdviceResponse;
import cc.elnoria.app.module.complaint.mvp.contract.ComplaintListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

/**
 * 投诉建议列表P层
 */
public class ComplaintListPresenter extends BaseSubscriber implements ComplaintListContract.Presenter {
    private ComplaintListContract.View2 view;

    public ComplaintListPresenter(ComplaintListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadAdvices() {
        // Each call builds and subscribes a new request, so a refresh while one is pending starts
        // a second request alongside the first.
        addSubscription(ApiHolder.getApi().getAdvices()
                .compose(ResponseUnwrapper.<List<AdviceResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<AdviceResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<AdviceResponse>>() {
                    @Override
                    public void onSuccess(List<AdviceResponse> response) {
                        view.onAdvicesLoaded(true, response, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onAdvicesLoaded(false, null, msg);
                    }
                }));
    }

}
