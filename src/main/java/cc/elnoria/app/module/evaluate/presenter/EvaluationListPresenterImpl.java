package cc.elnoria.app.module.evaluate.presenter;

import cc.elnoria.app.common.entry.EvaluateSection;
import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.EvaluateResponseJE;
import cc.elnoria.app.module.evaluate.contract.EvaluationListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches evaluations for a complex and user, grouped by title, and flattens them into one list of
 * EvaluateSection rows. Each group adds a header row built from its title, followed by one row per
 * evaluation. The presenter also reports whether the first evaluation of any group has status "0".
 */
public class EvaluationListPresenterImpl extends BaseSubscriber implements EvaluationListContract.Presenter {
    private EvaluationListContract.View2 view;

    public EvaluationListPresenterImpl(EvaluationListContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadEvaluateList(String complexId, String userId) {
        Map<String, String> params = new HashMap<>(3);
        params.put("complex_id", complexId);
        params.put("user_id", userId);
        // take is fixed at 999, so everything is requested in one call with no paging.
        params.put("take", "999");
        addSubscription(ApiHolder.getApi().getEvaluates(params)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<EvaluateResponseJE>>() {
                    @Override
                    public void onSuccess(List<EvaluateResponseJE> data) {
                        List<EvaluateSection> list = new ArrayList<>();
                        boolean hasNewEvaluate = false;
                        // A null or empty response still reports success, with an empty list and
                        // hasNew false.
                        if (data != null && data.size() > 0) {
                            for (EvaluateResponseJE bean : data) {
                                // The header row is added even when the group has no evaluations,
                                // so an empty group shows as a lone header.
                                list.add(new EvaluateSection(true, bean.getTitle()));
                                List<EvaluateResponseJE.EvaluateBean> beans = bean.getEvaluate();
                                if (beans != null && beans.size() > 0) {
                                    // Only the first evaluation of each group is checked: statuses
                                    // "1","0" leave the flag unchanged, while "0","1" set it.
                                    if ("0".equals(beans.get(0).getEvaluate_status())) {
                                        hasNewEvaluate = true;
                                    }
                                    for (EvaluateResponseJE.EvaluateBean evaluateBean : beans) {
                                        list.add(new EvaluateSection(evaluateBean));
                                    }
                                }
                            }
                        }
                        // On success msg is empty and errorMsg is null. On failure the list and
                        // msg are null and errorMsg carries the text.
                        view.onEvaluateListLoaded(true, list, hasNewEvaluate, "", null);
                    }

                    @Override
                    public void onFail(int errorType, String msg) {
                        view.onEvaluateListLoaded(false, null, false, null, msg);
                    }
                }));

    }
}
