package cc.elnoria.app.module.search.mvp.contract;

import cc.elnoria.app.common.entry.YPGroup;
import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

import java.util.List;

public interface GroupListContract {

    interface GroupListView extends Marker {
        /**
         * 显示数据
         *
         * @param result  成功与失败
         * @param offset  偏移量
         * @param data    group list
         * @param message message
         */
        void showGroups(boolean result, int offset, List<YPGroup> data, String message);
    }

    /**
     * onSearch starts a new keyword search and loadGroupPage fetches one page; showGroups echoes
     * that offset so the view knows which page arrived.
     */
    interface GroupListPresenter extends Subscription {
        void onSearch(String keyword);

        /**
         * 根据关键词搜索Group
         *
         * @param keyword  关键字
         * @param offset 偏移量
         */
        void loadGroupPage(String keyword, int offset);
    }
}
