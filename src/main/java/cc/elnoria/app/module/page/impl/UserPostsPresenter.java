/*
 * Fetches pages of 20 posts from ApiHolder, unwraps and schedules them, and hands each page or
 * failure message to the view together with the offset it was asked for.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.page.contract.PostListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

/**
 * Pages the signed-in user's saved (favourite) posts. The user id is read from AccountHelper on every call, not
 * stored.
 */
public class UserPostsPresenter extends BaseSubscriber implements PostListContract.PostListPresenter {

    private PostListContract.PostListView view;

    public UserPostsPresenter(PostListContract.PostListView view) {
        this.view = view;
    }

    @Override
    public void refreshPosts() {
        // A refresh is just a load starting at offset 0.
        loadPosts(0);
    }

    @Override
    public void loadPosts(final int offset) {
        // The offset and page size go as strings, so offset 20 sends "20" and "20". The offset is
        // captured so that both callbacks return it to the view.
        addSubscription(ApiHolder.getApi().getUserSavedPosts(AccountHelper.getUserId(), String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<List<PostResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<PostResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<PostResponse>>() {
                    @Override
                    public void onSuccess(List<PostResponse> t) {
                        view.onPostsLoaded(true, t, offset, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onPostsLoaded(false, null, offset, msg);
                    }
                }));
    }
}
