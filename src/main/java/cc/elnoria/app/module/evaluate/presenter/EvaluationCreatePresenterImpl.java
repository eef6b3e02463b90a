package cc.elnoria.app.module.evaluate.presenter;

import cc.elnoria.app.common.entry.CreateEvaluate;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;
import cc.elnoria.app.module.evaluate.contract.EvaluationCreateContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * Backs the create form with two requests, both registered through addSubscription. loadEvaluateId
 * sends the complex and user ids as query parameters and hands back the evaluate id of the
 * returned record. submit converts a CreateEvaluate into a JSON body with
 * RetrofitClient.toJsonBody and updates the record under the given id. Each result reaches the
 * view as a success flag plus data or a message.
 */
public class EvaluationCreatePresenterImpl extends BaseSubscriber
        implements EvaluationCreateContract.Presenter {
    private EvaluationCreateContract.View2 view;

    public EvaluationCreatePresenterImpl(EvaluationCreateContract.View2 view) {
        this.view = view;
    }

    @Override
    public void submit(String evaluateId, CreateEvaluate createEvaluate) {
        addSubscription(
                ApiHolder.getApi().updateEvaluate(evaluateId, RetrofitClient.toJsonBody(createEvaluate))
                        .compose(ResponseUnwrapper.unwrapResponse())
                        .compose(SchedulerTransformer.applySchedulers())
                        .subscribe(new ServerSubscriber<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // The server's string is passed as msg; EvaluationCreateActivity
                                // displays msg only on failure.
                                view.onSubmitted(true, data);
                            }

                            @Override
                            public void onFail(int errorType, String msg) {
                                view.onSubmitted(false, msg);
                            }
                        }));
    }

    @Override
    public void loadEvaluateId(String complexId, String userId) {
        // Sized for the two parameters put below.
        Map<String, String> params = new HashMap<>(2);
        params.put("complex_id", complexId);
        params.put("user_id", userId);
        addSubscription(ApiHolder.getApi().getUnevaluateInfo(params)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber() {
                    @Override
                    public void onSuccess(Object data) {
                        onEvaluateLoaded((EvaluateInfoResponseJE) data);
                    }

                    public void onEvaluateLoaded(EvaluateInfoResponseJE bean) {
                        // Only the bean's evaluate id is forwarded, and the view stores it even if
                        // it is empty.
                        view.onEvaluateIdLoaded(true, bean.getEvaluate_id(), "");
                    }

                    @Override
                    public void onFail(int errorType, String msg) {
                        // On failure the id is empty; the view shows msg and closes.
                        view.onEvaluateIdLoaded(false, "", msg);
                    }
                }));

    }
}
