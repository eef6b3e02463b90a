/*
 * Loads a complex's post feed in pages of 20 and handles delete, reaction, report and save actions
 * on single posts for a ReactionContract view. Feed loading goes through ApiHolder with
 * ResponseUnwrapper and SchedulerTransformer and maps each post to a PostMultiItem type. Per-post
 * actions subscribe on Observables from the SocialApi repository. Every callback echoes the
 * caller's offset or position, so the view can find the item it concerns.
 */
package cc.elnoria.app.module.page.impl;

import android.text.TextUtils;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.network.SocialApi;
import cc.elnoria.app.logic.network.SocialApiImpl;
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.page.contract.ReactionContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostListPresenter extends BaseSubscriber implements ReactionContract.ReactionPresenter {

    /**
     * Receives all feed and action results.
     */
    private ReactionContract.ReactionView view;
    /**
     * Taken from SocialApiImpl.getInstance() once, in the constructor.
     */
    private SocialApi repository;

    public PostListPresenter(ReactionContract.ReactionView view) {
        this.view = view;
        this.repository = SocialApiImpl.getInstance();
    }

    @Override
    public void refresh(final String id) {
        // Starts the feed again from offset 0.
        loadPosts(id, 0);
    }

    @Override
    public void loadPosts(final String id, final int offset) {
        // Unlike the page feed, posts are not filtered by postable_type, so each non-null response
        // entry becomes exactly one item.
        addSubscription(ApiHolder.getApi().getComplexPosts(id,
                String.valueOf(offset),String.valueOf(20))
                .compose(ResponseUnwrapper.<List<PostResponse>>unwrapResponse())
                .map(new Func1<List<PostResponse>, List<PostMultiItem>>() {
                    @Override
                    public List<PostMultiItem> call(List<PostResponse> postResponseList) {
                        // A null or empty response gives the immutable Collections.emptyList();
                        // otherwise the fresh mData list is returned.
                        List<PostMultiItem> mData = new ArrayList<>();
                        if (!ListUtils.isEmpty(postResponseList)) {
                            // item type depends on whether the post has a link and/or a video
                            for (PostResponse postResponse : postResponseList) {
                                // Same type choice as the page feed: link and video give 2, link
                                // only gives 1, video only gives 4, neither gives 3.
                                if (!TextUtils.isEmpty(postResponse.getPost_link())) {
                                    if (!TextUtils.isEmpty(postResponse.getPost_video())) {
                                        mData.add(new PostMultiItem(2, postResponse));
                                    } else {
                                        mData.add(new PostMultiItem(1, postResponse));
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(postResponse.getPost_video())) {
                                        mData.add(new PostMultiItem(4, postResponse));
                                    } else {
                                        mData.add(new PostMultiItem(3, postResponse));
                                    }
                                }
                            }
                            return mData;
                        } else {
                            return Collections.emptyList();
                        }
                    }
                })
                .compose(SchedulerTransformer.<List<PostMultiItem>>applySchedulers())
                .subscribe(new ServerSubscriber<List<PostMultiItem>>() {
                    @Override
                    public void onSuccess(List<PostMultiItem> data) {
                        view.onPostsLoaded(true, data, offset,null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPostsLoaded(false, null, offset,errMsg);
                    }
                }));
    }

    /**
     * Calls repository.deletePost and reports only success and position; the response string is ignored.
     */
    @Override
    public void deletePost(final String id, final int position) {
        // The id is not echoed back; the view has to rely on position to find the row to remove.
        addSubscription(repository.deletePost(id).subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                view.onPostRemoved(true, position, null);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                view.onPostRemoved(false, position, errMsg);
            }
        }));
    }

    /**
     * Calls repository.removeReaction and reports through onReactionRemoved, not the callback used by the
     * repository.deletePost path.
     */
    @Override
    public void removeReaction(final String id, final int position) {
        addSubscription(repository.removeReaction(id).subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                // Only position is echoed, not the id that was removed.
                view.onReactionRemoved(true, position, null);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                view.onReactionRemoved(false, position, errMsg);
            }
        }));
    }

    @Override
    public void react(String postId, String type, final int position) {
        addSubscription(repository.react(postId, type)
                .subscribe(new ServerSubscriber<ReactionResponse>() {
                    @Override
                    public void onSuccess(ReactionResponse reactionResponse) {
                        view.onReactionLoaded(true, reactionResponse, position, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // The cast gives null the static type ReactionResponse, which fixes which
                        // onReactionLoaded signature the call binds to.
                        view.onReactionLoaded(false, (ReactionResponse) null, position, errMsg);
                    }
                }));
    }

    /**
     * The first argument is always "3", the same value reportPost in PagePresenterImpl sends.
     */
    @Override
    public void reportPost(String postId, String reason) {
        addSubscription(repository.report("3", postId, reason)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Only an outcome and errMsg reach the view; postId and reason are not
                        // echoed.
                        view.onPostReported(true, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPostReported(false, errMsg);
                    }
                }));
    }

    /**
     * The string returned by repository.savePost is handed to the view along with the caller's position.
     */
    @Override
    public void savePost(final String id, final int position) {
        addSubscription(repository.savePost(id)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        view.onPostSaved(true, s, position, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // As with react, the cast fixes the static type of the null argument for
                        // the view call.
                        view.onPostSaved(false, (String) null, position, errMsg);
                    }
                }));
    }

}
