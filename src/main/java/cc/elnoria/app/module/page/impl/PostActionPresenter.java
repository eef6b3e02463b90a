/*
 * Turns four actions on a single post (loading it, reacting, removing a reaction and reporting it)
 * into calls on the shared SocialApi instance, and reports each outcome to the view passed to the
 * constructor. Each request is subscribed at once, and its subscription goes to addSubscription.
 * Each callback calls one view method with a success flag, then the payload or null, then null or
 * the server message. Besides the view and the repository, nothing is kept between calls.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.network.SocialApi;
import cc.elnoria.app.logic.network.SocialApiImpl;
import cc.elnoria.app.module.page.contract.PostReactionContract;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class PostActionPresenter extends BaseSubscriber implements PostReactionContract.PostReactionPresenter {

    private PostReactionContract.PostReactionView view;
    private SocialApi repository;

    public PostActionPresenter(PostReactionContract.PostReactionView view) {
        this.view = view;
        repository = SocialApiImpl.getInstance();
    }

    @Override
    public void loadPostDetail(String postId) {
        // On success the code slot is 0 and the message is null. On failure the server code and
        // message are passed on, and the post is null.
        addSubscription(repository.getPost(postId).subscribe(new ServerSubscriber<PostResponse>() {
            @Override
            public void onSuccess(PostResponse t) {
                view.onPostLoaded(true, t, 0, null);
            }

            @Override
            public void onFail(int code, String msg) {
                view.onPostLoaded(false, null, code, msg);
            }
        }));
    }

    @Override
    public void react(String postId, String type) {
        addSubscription(repository.react(postId, type)
                .subscribe(new ServerSubscriber<ReactionResponse>() {
                    @Override
                    public void onSuccess(ReactionResponse t) {
                        view.onReactionSaved(true, t, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onReactionSaved(false, null, msg);
                    }
                }));
    }

    @Override
    public void removeReaction(final String reactionId) {
        // reactionId is final so the success callback can hand it back to the view. The failure
        // callback puts null in the id slot instead, so only the message identifies the outcome.
        addSubscription(repository.removeReaction(reactionId).subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String t) {
                view.onReactionRemoved(true, reactionId, null);
            }

            @Override
            public void onFail(int code, String msg) {
                view.onReactionRemoved(false, null, msg);
            }
        }));
    }

    @Override
    public void reportPost(String postId, String reason) {
        // The report type is the fixed string "3", and the caller's reason is passed through as
        // is. The response string is dropped, so the view receives only the success flag or the
        // failure message.
        addSubscription(repository.report("3", postId, reason).subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String t) {
                view.onPostReported(true, null);
            }

            @Override
            public void onFail(int code, String msg) {
                view.onPostReported(false, msg);
            }
        }));
    }
}
