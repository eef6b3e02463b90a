package cc.elnoria.app.module.mainpanel.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Beta application screen and its presenter; results arrive as a success flag plus message.
 */
public interface NoticeContract {
    interface NoticeView extends Marker {
        void onBetaApplied(boolean succeed, String msg);
    }

    interface NoticePresenter extends Subscription {
        void applyBeta();
    }
}
