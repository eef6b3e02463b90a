/*
 * Pairs the submit screen with its presenter: each of the three Presenter calls reports back
 * through its own View2 callback, carrying a success flag, the data when something was loaded, and
 * a message.
 */
package cc.elnoria.app.module.complaint.mvp.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.AdviceResponse;
import cc.elnoria.app.logic.json.AdviceTypeResponse;
import cc.elnoria.app.logic.json.CommunityResponseJE;

import java.util.List;

/**
 * 投诉建议提交Contract
 */
public interface ComplaintSubmitContract {
    interface View2 extends Marker {

        void onSubmitResult(boolean isSuccess, String msg);

        void onAdviceTypesLoaded(boolean isSuccess, List<AdviceTypeResponse> advices, String msg);

        void onCommunitiesLoaded(boolean isSuccess, List<CommunityResponseJE> communities, String msg);
    }

    /**
     * Extends Subscription, so a screen can hand the presenter to its subscription handling as the
     * list and detail screens do.
     */
    interface Presenter extends Subscription {

        void submitAdvice(AdviceResponse advice);

        void loadAdviceTypes();

        void loadCommunities();
    }
}
