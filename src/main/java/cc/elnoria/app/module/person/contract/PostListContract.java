/*
 * Pairs a presenter that refreshes or pages a user's posts by offset with a view that receives
 * each page of PostResponse items, its offset and a message.
 */
package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostResponse;

import java.util.List;

/**
 * 帖子列表
 *
 */

public interface PostListContract {

    interface PostListPresenter extends Subscription {
        void loadPosts(String userId, int offset);

        void refresh(String userId);
    }

    interface PostListView extends Marker {
        void showPosts(boolean success, List<PostResponse> data, int offset, String message);
    }
}
