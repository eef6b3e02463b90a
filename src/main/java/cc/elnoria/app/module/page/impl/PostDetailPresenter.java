/*
 * Drives a post detail screen: loading a post and its comments, adding, deleting and liking
 * comments, reacting, saving, deleting and reporting the post, reporting a user, and favoriting a
 * user. Requests take one of two paths. Post-level calls go through the SocialApi repository and
 * subscribe directly. Comment and favorite calls start from ApiHolder.getApi() and chain
 * ResponseUnwrapper, then SchedulerTransformer, before subscribing. Every subscription is passed
 * to addSubscription, and every callback calls exactly one view method with a success flag plus
 * either the payload or the failure message.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.PostCommentResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.network.SocialApi;
import cc.elnoria.app.logic.network.SocialApiImpl;
import cc.elnoria.app.module.page.contract.PostContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PostDetailPresenter extends BaseSubscriber implements PostContract.PostPresenter {

    private PostContract.PostView view;
    private SocialApi repository;

    public PostDetailPresenter(PostContract.PostView postView) {
        this.view = postView;
        this.repository = SocialApiImpl.getInstance();
    }

    @Override
    public void submitComment(final String postId, String content, String toCommentId, String toUserId) {
        // The raw API observable is first unwrapped from the server envelope to the
        // PostCommentResponse payload, then given its schedulers. Every ApiHolder call in this
        // class composes both, while the repository calls subscribe without them.
        addSubscription(ApiHolder.getApi().postComment(postId, content, toCommentId, toUserId)
                .compose(ResponseUnwrapper.<PostCommentResponse>unwrapResponse())
                .compose(SchedulerTransformer.<PostCommentResponse>applySchedulers())
                .subscribe(new ServerSubscriber<PostCommentResponse>() {
                    @Override
                    public void onSuccess(PostCommentResponse value) {
                        view.onCommentSubmitted(true, value, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onCommentSubmitted(false, (PostCommentResponse) null, msg);
                    }
                }));
    }

    @Override
    public void deleteComment(String commentId, final int position) {
        addSubscription(ApiHolder.getApi().deletePostComment(commentId).compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String t) {
                        view.onCommentDeleted(true, position, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onCommentDeleted(false, position, msg);
                    }
                }));
    }

    @Override
    public void reportPost(String postId, String reason) {
        // Sends a report with the fixed type "3", postId and reason. The result goes to
        // onPostReported without the response string.
        addSubscription(repository.report("3", postId, reason)
                .subscribe(new ServerSubscriber<String>() {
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

    @Override
    public void likeComment(final String commentId) {
        // On success the server's response string goes to the view together with the captured
        // commentId. On failure the id is still passed, with null in place of the response.
        addSubscription(ApiHolder.getApi().likePostComment(commentId).compose(ResponseUnwrapper.<String>unwrapResponse())
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String t) {
                        view.onCommentLiked(true, t, commentId, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onCommentLiked(false, null, commentId, msg);
                    }
                }));
    }

    @Override
    public void react(String postId, String type) {
        addSubscription(repository.react(postId, type)
                .subscribe(new ServerSubscriber<ReactionResponse>() {
                    @Override
                    public void onSuccess(ReactionResponse t) {
                        view.onReactionUpdated(true, t, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onReactionUpdated(false, (ReactionResponse) null, msg);
                    }
                }));
    }

    @Override
    public void loadPostDetail(String postId) {
        // Failures here are the only ones in this class that are logged through Logger2 before
        // being forwarded with their code.
        addSubscription(repository.getPost(postId).subscribe(new ServerSubscriber<PostResponse>() {
            @Override
            public void onSuccess(PostResponse t) {
                view.onPostLoaded(true, t, 0, null);
            }

            @Override
            public void onFail(int code, String msg) {
                Logger2.e("onFail",code +"  "+msg);
                view.onPostLoaded(false, (PostResponse) null, code, msg);
            }
        }));
    }

    @Override
    public void loadPostComments(String postId) {
        // Requests the first page, sending offset "0" and page size "20" as strings. delay holds
        // the emission 500 ms before it is unwrapped. The view always receives offset 0, and on
        // failure the server code is dropped.
        addSubscription(ApiHolder.getApi().getPostComments(postId, String.valueOf(0), String.valueOf(20))
                .delay(500,TimeUnit.MILLISECONDS)
                .compose(ResponseUnwrapper.<ArrayList<PostCommentResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<ArrayList<PostCommentResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<ArrayList<PostCommentResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<PostCommentResponse> t) {
                        view.onCommentsLoaded(true, t, 0, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onCommentsLoaded(false, (ArrayList<PostCommentResponse>) null, 0, msg);
                    }
                }));
    }

    @Override
    public void loadComments(String postId, final int offset) {
        // The paged form of the comment load, without the delay. loadComments(id, 40) sends "40"
        // and "20", and the captured 40 comes back to the view with either the list or the failure
        // message.
        addSubscription(ApiHolder.getApi().getPostComments(postId, String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<ArrayList<PostCommentResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<ArrayList<PostCommentResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<ArrayList<PostCommentResponse>>() {
                    @Override
                    public void onSuccess(ArrayList<PostCommentResponse> t) {
                        view.onCommentsLoaded(true, t, offset, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onCommentsLoaded(false, (ArrayList<PostCommentResponse>) null, offset, msg);
                    }
                }));
    }

    @Override
    public void removeReaction(final String reactionId) {
        // Both callbacks carry the captured reactionId, so the view receives the id whether or not
        // the removal succeeded.
        addSubscription(repository.removeReaction(reactionId).subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String t) {
                view.onReactionRemoved(true, reactionId, null);
            }

            @Override
            public void onFail(int code, String msg) {
                view.onReactionRemoved(false, reactionId, msg);
            }
        }));
    }

    @Override
    public void deletePost(String postId) {
        addSubscription(repository.deletePost(postId).subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String t) {
                view.onPostRemoved(true, null);
            }

            @Override
            public void onFail(int code, String msg) {
                view.onPostRemoved(false, msg);
            }
        }));
    }

    @Override
    public void reportUser(String userId) {
        // Reports a user with the fixed type "1" and a fixed reason string, not one supplied by
        // the caller. The response string is not passed to the view.
        addSubscription(repository.report("1", userId, "举报该用户").subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String t) {
                view.onUserReported(true, null);
            }

            @Override
            public void onFail(int code, String msg) {
                view.onUserReported(false, msg);
            }
        }));
    }

    @Override
    public void savePost(String postId) {
        // On success the server's response string is handed to the view as the saved result.
        addSubscription(repository.savePost(postId).subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String t) {
                view.onPostSaved(true, t, null);
            }

            @Override
            public void onFail(int code, String msg) {
                view.onPostSaved(false, null, msg);
            }
        }));
    }

    @Override
    public void favorite(final String userId) {
        // The request body is a single entry keyed "favorite_liked_user_id", built by
        // RetrofitClient. Only on success does EventPoster.postEntryEvent run, and it runs before
        // the view callback, so failures post no event.
        addSubscription(ApiHolder.getApi().postFavorite(RetrofitClient.buildSingleEntryBody("favorite_liked_user_id",userId))
                .compose(ResponseUnwrapper.<FavoriteResponseJE>unwrapResponse())
                .compose(SchedulerTransformer.<FavoriteResponseJE>applySchedulers())
                .subscribe(new ServerSubscriber<FavoriteResponseJE>() {
                    @Override
                    public void onSuccess(FavoriteResponseJE t) {
                        EventPoster.postEntryEvent();
                        view.onFavoriteUpdated(true, t, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onFavoriteUpdated(false, (FavoriteResponseJE) null, msg);
                    }
                }));
    }
}
