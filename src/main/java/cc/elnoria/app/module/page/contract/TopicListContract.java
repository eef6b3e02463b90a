package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.TopicResponse;

import java.util.List;

public interface TopicListContract {
    interface TopicListView extends Marker {
        void onTopicsLoaded(boolean success,int page, List<TopicResponse> topics, String message);

        /**
         * Search results also carry the searchKey they answer.
         */
        void onTopicsSearched(boolean success,int page, List<TopicResponse> topics, String searchKey, String message);
    }

    interface TopicListPresenter extends Subscription {
        void refreshTopics();

        /**
         * Loads a page by search key and page number, while searchTopics takes only the key.
         */
        void loadTopicsPage(String searchKey, int page);
        void searchTopics(String searchKey);

        /**
         * The tab position selects which topic list is shown.
         */
        void selectTopicTab(int position);
    }
}
