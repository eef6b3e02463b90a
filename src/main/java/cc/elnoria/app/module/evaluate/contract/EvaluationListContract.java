/*
 * Request and callback for the evaluation list. The view receives flattened section rows and a
 * flag for whether any group starts with status "0", along with either a message or an error
 * message.
 */
package cc.elnoria.app.module.evaluate.contract;

import cc.elnoria.app.common.entry.EvaluateSection;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface EvaluationListContract {
    interface View2 extends Marker {

        void onEvaluateListLoaded(boolean success, List<EvaluateSection> list, boolean hasNew, String msg, String errorMsg);
    }

    interface Presenter extends Subscription {

        void loadEvaluateList(String complexId, String userId);
    }
}
