/*
 * One request and callback pair for loading the details of one evaluation; on failure the
 * presenter passes a null bean and the message.
 */
package cc.elnoria.app.module.evaluate.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.EvaluateInfoResponseJE;

public interface EvaluationDetailContract {
    interface View2 extends Marker {
        void onEvaluateDetailLoaded(boolean success, EvaluateInfoResponseJE bean, String msg);
    }

    interface Presenter extends Subscription {

        void loadEvaluateDetail(String evaluateId);
    }
}
