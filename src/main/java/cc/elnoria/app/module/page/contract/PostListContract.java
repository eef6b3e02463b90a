package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostResponse;

import java.util.List;

public interface PostListContract {
    interface PostListPresenter extends Subscription {
        /**
         * The offset selects which page of saved posts is loaded.
         */
        void loadPosts(int offset);
        void refreshPosts();
    }

    interface PostListView extends Marker {
        /**
         * The offset tells which page of posts arrived.
         */
        void onPostsLoaded(boolean success, List<PostResponse> posts, int offset, String message);
    }
}
