package cc.elnoria.app.module.search.mvp.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.TopicResponse;

import java.util.List;

public interface TopicListContract {
    interface TopicListView extends Marker {
        /**
         * 显示数据
         *
         * @param result  成功与失败
         * @param offset  偏移量
         * @param data    topic list json data
         * @param message message
         */
        void showTopics(boolean result, int offset, List<TopicResponse> data, String message);
    }

    /**
     * onSearch starts a new keyword search and loadTopicPage fetches one page; showTopics echoes
     * that offset so the view knows which page the data belongs to.
     */
    interface TopicListPresenter extends Subscription {
        void onSearch(String keyword);

        /**
         * 根据关键词搜索Topic
         *
         * @param keyword  关键字
         * @param offset 偏移量
         */
        void loadTopicPage(String keyword, int offset);
    }
}
