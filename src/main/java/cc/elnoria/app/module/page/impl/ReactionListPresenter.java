/*
 * Loads a post's reaction list in pages of 20 and favorites users from it, reporting each result
 * to the view given in the constructor. Both requests come from ApiHolder, are unwrapped from the
 * server envelope by ResponseUnwrapper and given schedulers by SchedulerTransformer, and their
 * subscriptions go to addSubscription. refresh is simply a load from offset 0.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.module.page.contract.FavoriteReactionContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class ReactionListPresenter extends BaseSubscriber implements FavoriteReactionContract.FavoriteReactionPresenter {

    private FavoriteReactionContract.FavoriteReactionView view;

    public ReactionListPresenter(FavoriteReactionContract.FavoriteReactionView base) {
        this.view = base;
    }

    @Override
    public void refresh(String postId) {
        loadReactionList(postId, 0);
    }

    @Override
    public void loadReactionList(String postId, final int offset) {
        // The offset and page size are sent as strings, so offset 20 sends "20" and "20". The
        // captured offset comes back with the list or the message, so the view knows which page
        // the result belongs to.
        addSubscription(ApiHolder.getApi().getPostReactions(postId, String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<List<ReactionResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<ReactionResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<ReactionResponse>>() {
                    @Override
                    public void onSuccess(List<ReactionResponse> t) {
                        view.onReactionListLoaded(true, t, offset, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onReactionListLoaded(false, null, offset, msg);
                    }
                }));
    }

    @Override
    public void favorite(final String favoriteUserId, final int position) {
        // position is never sent to the server; it is returned to the view unchanged in both
        // outcomes. A successful favorite posts EventPoster.postEntryEvent before the view is
        // told, and a failure posts no event.
        addSubscription(ApiHolder.getApi().postFavorite(RetrofitClient.buildSingleEntryBody("favorite_liked_user_id",favoriteUserId))
                .compose(ResponseUnwrapper.<FavoriteResponseJE>unwrapResponse())
                .compose(SchedulerTransformer.<FavoriteResponseJE>applySchedulers())
                .subscribe(new ServerSubscriber<FavoriteResponseJE>() {
                    @Override
                    public void onSuccess(FavoriteResponseJE t) {
                        EventPoster.postEntryEvent();
                        view.onFavoriteStatusLoaded(true, t, null, position);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onFavoriteStatusLoaded(false, null, msg, position);
                    }
                }));
    }
}
