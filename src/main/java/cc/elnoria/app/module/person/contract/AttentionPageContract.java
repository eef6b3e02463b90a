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
     * Both calls answer through showPages. Its isRefresh flag tells the view whether refresh or
     * loadPages produced the page.
     */
    interface AttentionPagePresenter extends Subscription {
        void loadPages(String userId, int offset);

        void refresh(String userId);
    }

    interface AttentionPageView extends Marker {
        void showPages(boolean isRefresh, int total, List<PageResponse> list, String message);
    }
}
