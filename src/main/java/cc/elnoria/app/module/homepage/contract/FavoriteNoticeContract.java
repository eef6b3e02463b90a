package cc.elnoria.app.module.homepage.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.NoticeListResponseJE;

import java.util.List;

/**
 * favoriteFinish carries the list position passed to favorite, so the view can update that one
 * row.
 */
public interface FavoriteNoticeContract {
    interface FavoriteNoticeView extends Marker {
        void favoriteFinish(boolean success, FavoriteResponseJE response, String errorMessage, int position);
        /**
         * The offset of the page is passed along with the notice list.
         */
        void loadNoticeFinish(boolean success, int offset, List<NoticeListResponseJE> list, String errorMessage);
        void messageAllReadFinish(boolean success, String errorMessage);
    }

    interface FavoriteNoticePresenter extends Subscription {
        void loadNotices(String userId, int offset);
        void favorite(String userId, int position);
        void markRead(List<String> messageIds);
    }
}
