package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.TopicResponse;

import java.util.List;

public interface TopicPostContract {
    interface TopicPostView extends Marker {
        void onTopicPostsLoaded(boolean success,int offset, List<PostResponse> posts, String message);
        void onTopicLoaded(boolean success,TopicResponse response, String message);
    }

    interface TopicPostPresenter extends Subscription {
        /**
         * This takes only the topic id. The paged list goes through loadTopicPostList with an
         * offset.
         */
        void loadTopicDetail(String topicId);

        void loadTopicPostList(String topicId, int offset);
        /**
         * Refreshing the posts and refreshing the whole topic both act by topic id.
         */
        void refreshPosts(String topicId);
        void refresh(String topicId);
    }
}
