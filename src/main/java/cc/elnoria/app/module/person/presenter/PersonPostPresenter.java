/*
 * Backs a user's post list. It pages posts from the server, filters them into typed list items,
 * and runs per-post actions: delete, react, remove reaction, report and save. loadPosts maps each
 * page before it reaches the view. The action methods call SocialApi and return the caller's list
 * position unchanged along with the result.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.network.SocialApi;
import cc.elnoria.app.logic.network.SocialApiImpl;
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.person.contract.ReactionContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述： 个性化页列表
 */

public class PersonPostPresenter extends BaseSubscriber implements ReactionContract.ReactionPresenter {
    private ReactionContract.ReactionView view;
    /**
     * The SocialApi singleton serves every action except page loading, which calls ApiHolder
     * directly.
     */
    private SocialApi repository;

    public PersonPostPresenter(ReactionContract.ReactionView view) {
        this.view = view;
        this.repository = SocialApiImpl.getInstance();
    }

    @Override
    public void refresh(String userId) {
        // A refresh simply loads the first page, at offset 0.
        loadPosts(userId, 0);
    }

    @Override
    public void loadPosts(String userId, final int offset) {
        // The offset and the page size 20 are sent as strings. offset is final so both callbacks
        // can hand it back, telling the view which page the result belongs to.
        addSubscription(ApiHolder.getApi().getUserPosts(userId, String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<List<PostResponse>>unwrapResponse())
                .map(new Func1<List<PostResponse>, List<PostMultiItem>>() {
                    @Override
                    public List<PostMultiItem> call(List<PostResponse> postResponses) {
                        //筛除用户广播
                        if (!ListUtils.isEmpty(postResponses)) {
                            // Only posts with postable_type "user" are kept, and of those only
                            // "image" (item type 3) and "video" (item type 4). Everything else is
                            // dropped. For example, a page of 20 posts containing 5 posts of
                            // another type yields 15 items, so a page can come back shorter than
                            // 20, or empty, even when later pages exist.
                            List<PostMultiItem> items = new ArrayList<>();
                            for (PostResponse postResponse : postResponses) {
                                if ("user".equals(postResponse.getPostable_type())) {
                                    if ("image".equals(postResponse.getPost_type())) {
                                        items.add(new PostMultiItem(3, postResponse));
                                    } else if ("video".equals(postResponse.getPost_type())) {
                                        items.add(new PostMultiItem(4, postResponse));
                                    }
                                }
                            }
                            // A filtered page is a fresh ArrayList. A null or empty response
                            // becomes Collections.emptyList(), which is immutable.
                            return items;
                        } else
                            return Collections.emptyList();
                    }
                })
                .compose(SchedulerTransformer.<List<PostMultiItem>>applySchedulers())
                .subscribe(new ServerSubscriber<List<PostMultiItem>>() {
                    @Override
                    public void onSuccess(List<PostMultiItem> data) {
                        view.onPostsLoaded(true, data, offset, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // On failure the list is null, but the offset still comes back.
                        view.onPostsLoaded(false, null, offset, errMsg);
                    }
                }));
    }

    @Override
    public void deletePost( String postId, final int position) {
        // position is never sent to the server. It only travels along to onPostRemoved, whether
        // the delete succeeds or fails.
        addSubscription(repository.deletePost(postId)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onPostRemoved(true, position, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPostRemoved(false, position, errMsg);
                    }
                }));
    }

    @Override
    public void removeReaction(String reactionId, final int position) {
        // Passes position through the same way as deletePost and reports through
        // onReactionRemoved.
        addSubscription(repository.removeReaction(reactionId)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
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
        // type goes to the server unchanged. The ReactionResponse is returned to the view together
        // with the row position.
        addSubscription(repository.react(postId, type).subscribe(new ServerSubscriber<ReactionResponse>() {
            @Override
            public void onSuccess(ReactionResponse data) {
                view.onReactionUpdated(true, data, position, null);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                view.onReactionUpdated(false, (ReactionResponse) null, position, errMsg);
            }
        }));
    }

    @Override
    public void reportPost( String postId, String type) {
        // Reports through repository.report with first argument "3", the post id and the caller's
        // type. Only the success flag and the message reach the view.
        addSubscription(repository.report("3", postId, type)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onReportPost(true, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onReportPost(false, errMsg);
                    }
                }));
    }

    @Override
    public void savePost(String postId, final int position) {
        // The server's string reply goes to the view as data, along with the position. On failure
        // that data is null.
        addSubscription(repository.savePost(postId)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onPostSaved(true, data, position, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPostSaved(false, (String) null, position, errMsg);
                    }
                }));
    }

}
