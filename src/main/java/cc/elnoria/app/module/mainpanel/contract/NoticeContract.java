package cc.elnoria.app.module.mainpanel.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

/**
 * Notice screen and its loader; results arrive as a success flag plus message.
 */
public interface NoticeContract {
    interface NoticeView extends Marker {
        void onNoticeResult(boolean succeed, String msg);
    }

    interface NoticePresenter extends Subscription {
        void loadNotices();
    }
}
