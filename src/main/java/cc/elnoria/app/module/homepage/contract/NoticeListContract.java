/*
 * The presenter loads notices for a user at an offset and marks messages read by id. The view
 * receives each loaded page together with its offset, or the result of marking all messages read.
 */
package cc.elnoria.app.module.homepage.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.NoticeListResponseJE;

import java.util.List;

/**
 * Same notice callbacks as FavoriteNoticeContract, but this presenter cannot favorite a user.
 */
public interface NoticeListContract {
    interface NoticeListView extends Marker {
        void loadNoticeFinish(boolean success, int offset, List<NoticeListResponseJE> list, String errorMessage);
        void messageAllReadFinish(boolean success, String errorMessage);
    }

    interface NoticeListPresenter extends Subscription {
        void loadNotices(String userId, int offset);
        void markRead(List<String> messageIds);
    }
}
