package cc.elnoria.app.module.evaluate.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.module.evaluate.contract.EvaluationDetailContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

/**
 * Loads the full record for one evaluate id and passes it to the view unchanged. It makes the same
 * getEvaluate request as EvaluateStatusPresenterImpl, but it returns the whole
 * EvaluateInfoResponseJE instead of a new-or-not answer.
 */
public class EvaluationDetailPresenterImpl extends BaseSubscriber
        implements EvaluationDetailContract.Presenter {
    private EvaluationDetailContract.View2 view;

    public EvaluationDetailPresenterImpl(EvaluationDetailContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadEvaluateDetail(String evaluateId) {
        addSubscription(ApiHolder.getApi().getEvaluate(evaluateId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber() {
                    @Override
                    public void onSuccess(Object data) {
                        onEvaluateLoaded((EvaluateInfoResponseJE) data);
                    }

                    public void onEvaluateLoaded(EvaluateInfoResponseJE bean) {
                        // The bean is forwarded as received, so an empty result would arrive as
                        // success with a null bean.
                        view.onEvaluateDetailLoaded(true, bean, "");
                    }

                    @Override
                    public void onFail(int errorType, String msg) {
                        // Failure sends a null bean together with the message.
                        view.onEvaluateDetailLoaded(false, null, msg);
                    }
                }));
    }
}
