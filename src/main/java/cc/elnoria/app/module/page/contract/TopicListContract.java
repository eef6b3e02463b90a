package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.TopicResponse;

import java.util.List;

public interface TopicListContract {
    interface TopicListView extends Marker {
        void onTopicsLoaded(boolean success,int offset, List<TopicResponse> topics, String message);

        /**
         * Search results also carry the searchKey they answer.
         */
        void onTopicsSearched(boolean success,int offset, List<TopicResponse> topics, String searchKey, String message);
    }

    interface TopicListPresenter extends Subscription {
        void refreshTopics();

        /**
         * Loads a page by search key and offset, while searchTopics takes only the key.
         */
        void loadTopicsPage(String searchKey, int offset);
        void searchTopics(String searchKey);

        /**
         * The offset selects which page of topics is loaded.
         */
        void loadTopics(int offset);
    }
}
