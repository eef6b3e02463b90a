package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostResponse;

import java.util.List;

public interface PostListContract {
    interface PostListPresenter extends Subscription {
        /**
         * The tab position selects which post list is shown.
         */
        void selectTab(int position);
        void refreshPosts();
    }

    interface PostListView extends Marker {
        /**
         * The page number tells which page of posts arrived.
         */
        void onPostsLoaded(boolean success, List<PostResponse> posts, int page, String message);
    }
}
