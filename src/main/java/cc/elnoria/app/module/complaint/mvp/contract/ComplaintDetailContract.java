/*
 * Pairs the detail screen with its presenter: one loadDetail call by id comes back as a single
 * onDetailLoaded with the advice or a failure message.
 */
package cc.elnoria.app.module.complaint.mvp.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.AdviceResponse;

/**
 * 投诉建议详情Contract
 */
public interface ComplaintDetailContract {
    interface View2 extends Marker {

        void onDetailLoaded(boolean isSuccess, AdviceResponse advice, String msg);
    }

    interface Presenter extends Subscription {

        void loadDetail(String adviceId);
    }
}
