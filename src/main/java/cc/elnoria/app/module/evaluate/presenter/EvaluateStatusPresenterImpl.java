/*
 * Fetches one evaluation record by id and reduces it to a yes or no answer of whether it is still
 * new, delivered through onEvaluateStatusChecked. The request is registered with addSubscription,
 * passed through the response unwrapper and scheduler transformer, then handled by a
 * ServerSubscriber. The success path casts the data to EvaluateInfoResponseJE before checking its
 * status.
 */
package cc.elnoria.app.module.evaluate.presenter;

import android.text.TextUtils;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.module.evaluate.contract.EvaluateStatusContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class EvaluateStatusPresenterImpl extends BaseSubscriber
        implements EvaluateStatusContract.Presenter {
    private EvaluateStatusContract.View2 view;

    public EvaluateStatusPresenterImpl(EvaluateStatusContract.View2 view) {
        this.view = view;
    }

    @Override
    public void checkEvaluateStatus(String evaluateId) {
        addSubscription(ApiHolder.getApi().getEvaluate(evaluateId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber() {
                    @Override
                    public void onSuccess(Object data) {
                        onEvaluateLoaded((EvaluateInfoResponseJE) data);
                    }

                    public void onEvaluateLoaded(EvaluateInfoResponseJE bean) {
                        // A null bean or a blank status counts as new. Otherwise only the status
                        // "0" means new; for example "1" yields isNew false.
                        if (bean != null) {
                            if (!TextUtils.isEmpty(bean.getEvaluate_status())) {
                                view.onEvaluateStatusChecked(true, "0".equals(bean.getEvaluate_status()), "");
                            } else {
                                view.onEvaluateStatusChecked(true, true, "");
                            }
                        } else {
                            view.onEvaluateStatusChecked(true, true, "");
                        }
                    }

                    @Override
                    public void onFail(int errorType, String msg) {
                        // Failure passes isNew false, but EvaluateActivity ignores that flag when
                        // success is false.
                        view.onEvaluateStatusChecked(false, false, msg);
                    }
                }));
    }
}
