/*
 * Loads a user's posts from the album endpoint 20 at a time. refresh starts at offset 0, and
 * loadPosts works from any offset. Both unwrap the response into PostResponse items and call
 * showPosts with the same offset, plus either the list or the server's message.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.module.person.contract.PostListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class PostListPresenterImpl extends BaseSubscriber implements PostListContract.PostListPresenter {

    private PostListContract.PostListView view;

    public PostListPresenterImpl(PostListContract.PostListView view) {
        this.view = view;
    }

    @Override
    public void refresh(String userId) {
        loadPosts(userId, 0);
    }

    @Override
    public void loadPosts(String authorId, final int offset) {
        // The author id, offset and page size are sent as strings, so loadPosts(id, 20) requests
        // offset "20" and count "20", the second page.
        addSubscription(ApiHolder.getApi().getAlbum(authorId,
                String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<List<PostResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<PostResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<PostResponse>>() {
                    @Override
                    public void onSuccess(List<PostResponse> result) {
                        view.showPosts(true, result, offset, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showPosts(false, null, offset, message);
                    }
                }));
    }
}
