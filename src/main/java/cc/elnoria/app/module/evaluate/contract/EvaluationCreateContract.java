/*
 * Request and callback pairs for the create form: loadEvaluateId fetches an id for a complex and
 * user, submit sends the ratings, and each reports back through its matching view method.
 */
package cc.elnoria.app.module.evaluate.contract;

import cc.elnoria.app.common.entry.CreateEvaluate;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface EvaluationCreateContract {
    interface View2 extends Marker {
        void onSubmitted(boolean success, String msg);

        void onEvaluateIdLoaded(boolean success, String evaluateId, String msg);
    }

    interface Presenter extends Subscription {
        void submit(String evaluateId, CreateEvaluate createEvaluate);

        void loadEvaluateId(String complexId, String userId);
    }
}
