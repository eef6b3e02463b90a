package cc.elnoria.app.module.search.mvp.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PageResponse;

import java.util.List;

public interface PageListContract {
    interface PageListView extends Marker {
        /**
         * 显示数据
         *
         * @param result  成功与失败
         * @param offset  偏移量
         * @param data    page list json data
         * @param message message
         */
        void showPages(boolean result, int offset, List<PageResponse> data, String message);
    }

    /**
     * onSearch starts a new keyword search and loadPageList fetches one page; showPages echoes
     * that offset so the view knows which page the data belongs to.
     */
    interface PageListPresenter extends Subscription {
        void onSearch(String keyword);

        /**
         * 根据关键词搜索Page
         *
         * @param keyword  关键字
         * @param offset 偏移量
         */
        void loadPageList(String keyword, int offset);
    }
}
