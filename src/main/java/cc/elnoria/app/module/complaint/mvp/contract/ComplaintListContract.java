/*
 * Pairs the list screen with its presenter: loadAdvices takes no arguments, and its result, a list
 * or a failure message, comes back through onAdvicesLoaded.
 */
package cc.elnoria.app.module.complaint.mvp.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.AdviceResponse;

import java.util.List;

/**
 * 投诉建议列表Contract
 */
public interface ComplaintListContract {
    interface View2 extends Marker {

        void onAdvicesLoaded(boolean isSuccess, List<AdviceResponse> advices, String msg);
    }

    interface Presenter extends Subscription {

        void loadAdvices();
    }
}
