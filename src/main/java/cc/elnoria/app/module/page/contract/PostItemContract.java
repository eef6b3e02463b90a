/*
 * Pairs an empty view marker with a presenter whose single method opens a given post.
 */
package cc.elnoria.app.module.page.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.PostResponse;

public interface PostItemContract {
    interface PostItemView extends Marker {

    }

    interface PostItemPresenter extends Subscription {
        void openPost(PostResponse post);
    }
}
