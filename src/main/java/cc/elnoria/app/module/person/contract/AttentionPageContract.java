package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PageResponse;

import java.util.List;

/**
 * 关注个体列表-Interface
 *
 */

public interface AttentionPageContract {

    /**
     * Both calls answer through showPages. Its success flag tells the view whether the page
     * loaded.
     */
    interface AttentionPagePresenter extends Subscription {
        void loadPages(String userId, int offset);

        void refresh(String userId);
    }

    interface AttentionPageView extends Marker {
        void showPages(boolean success, int offset, List<PageResponse> list, String message);
    }
}
