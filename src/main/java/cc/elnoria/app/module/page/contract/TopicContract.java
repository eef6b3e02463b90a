package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.TopicResponse;

import java.util.List;

public interface TopicContract {


    interface TopicView extends Marker {
        /**
         * One page of topics, with its offset and a message.
         */
        void onTopicsLoaded(boolean success,int offset, List<TopicResponse> topics, String message);
    }


    interface TopicPresenter extends Subscription {
        /**
         * The offset selects which page of the user's topics matching the search key to load.
         */
        void loadTopicsPage(String searchKey, int offset);

        void searchTopics(String searchKey);
    }
}
