/*
 * Drives a page screen for a PageContract view: page details, following, the page's own posts,
 * reactions, reporting and saving. Reading calls go straight to ApiHolder through
 * ResponseUnwrapper and SchedulerTransformer. Actions on posts and reactions are subscribed on
 * Observables from the SocialApi repository as returned, without those two compose steps here.
 * Each outcome goes to a dedicated view callback, with the caller's position or offset echoed
 * back.
 */
package cc.elnoria.app.module.page.impl;

import android.text.TextUtils;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.network.SocialApi;
import cc.elnoria.app.logic.network.SocialApiImpl;
import cc.elnoria.app.module.page.PostMultiItem;
import cc.elnoria.app.module.page.contract.PageContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import com.alibaba.fastjson.JSONObject;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagePresenterImpl extends BaseSubscriber implements PageContract.PagePresenter {

    /**
     * Sole target of every callback; set in the constructor.
     */
    private PageContract.PageView view;
    /**
     * Taken from SocialApiImpl.getInstance() once, in the constructor, and used for react, report,
     * removeReaction and savePost.
     */
    private SocialApi repository;

    public PagePresenterImpl(PageContract.PageView view) {
        this.view = view;
        this.repository = SocialApiImpl.getInstance();
    }

    @Override
    public void loadPageDetail(String id) {
        // The whole PageResponse is passed to the view unchanged on success.
        addSubscription(ApiHolder.getApi().getPage(id)
                .compose(ResponseUnwrapper.<PageResponse>unwrapResponse())
                .compose(SchedulerTransformer.<PageResponse>applySchedulers())
                .subscribe(new ServerSubscriber<PageResponse>() {
                    @Override
                    public void onSuccess(PageResponse pageResponse) {
                        view.onPageLoaded(true, pageResponse, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPageLoaded(false, null, errMsg);
                    }
                }));
    }

    @Override
    public void followPage(String id) {
        addSubscription(ApiHolder.getApi().followPage(id)
                .compose(ResponseUnwrapper.<String>unwrapResponse())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The unwrapped payload is parsed as a JSON object, and only its
                        // page_user_status string is handed to the view.
                        return JSONObject.parseObject(s).getString("page_user_status");
                    }
                })
                .compose(SchedulerTransformer.<String>applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String status) {
                        view.onPageUpdated(true, status, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPageUpdated(false, null, errMsg);
                    }
                }));
    }

    @Override
    public void refresh(final String id) {
        // Reloads posts from the first page, offset 0.
        loadPosts(id, 0);
    }

    @Override
    public void loadPosts(final String id, final int offset) {
        addSubscription(ApiHolder.getApi().getPagePosts(id,
                String.valueOf(offset),String.valueOf(20))
                .compose(ResponseUnwrapper.<List<PostResponse>>unwrapResponse())
                .map(new Func1<List<PostResponse>, List<PostMultiItem>>() {
                    @Override
                    public List<PostMultiItem> call(List<PostResponse> postResponseList) {
                        // mData is created before the emptiness check. A non-empty response with
                        // no page posts returns this mutable empty list, while a null or empty
                        // response returns the immutable Collections.emptyList().
                        List<PostMultiItem> mData = new ArrayList<>();
                        if (!ListUtils.isEmpty(postResponseList)) {
                            // only posts made by the page itself; item type depends on link/video
                            for (PostResponse postResponse : postResponseList) {
                                // The literal comes first, so a null postable_type compares false
                                // instead of throwing. Dropped posts mean a page of 20 can yield
                                // fewer items.
                                if ("page".equals(postResponse.getPostable_type())) {
                                    // Item type is chosen from two tests: link and video give 2,
                                    // link only gives 1, video only gives 4, neither gives 3.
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
                        view.onPageItemsLoaded(true, data, offset, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPageItemsLoaded(false, null, offset, errMsg);
                    }
                }));
    }

    @Override
    public void react(String postId, String type, final int position) {
        // Only postId and type go to the repository; position is kept for the callback.
        addSubscription(repository.react(postId, type)
                .subscribe(new ServerSubscriber<ReactionResponse>() {
                    @Override
                    public void onSuccess(ReactionResponse reactionResponse) {
                        view.onPageReactionLoaded(true, reactionResponse, null, position);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPageReactionLoaded(false, null, errMsg, position);
                    }
                }));
    }

    /**
     * Sends "3" with postId and reason; success is reported as onPostReported.
     */
    @Override
    public void reportPost(String postId, String reason) {
        // Success carries no data to the view; the repository's string is discarded.
        addSubscription(repository.report("3", postId, reason)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        view.onPostReported(true, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPostReported(false, errMsg);
                    }
                }));
    }

    /**
     * On success reactionId is passed back to the view; on failure null takes its place.
     */
    @Override
    public void removeReaction(final String reactionId, final int position) {
        addSubscription(repository.removeReaction(reactionId).subscribe(new ServerSubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                // reactionId is echoed from the argument, not read from the response.
                view.onReactionRemoved(true, reactionId, null, position);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                view.onReactionRemoved(false, null, errMsg, position);
            }
        }));
    }

    /**
     * Sends "4" with pageId and a fixed literal; success is reported as onPageReported.
     */
    @Override
    public void reportPage(String pageId) {
        // Only pageId varies; the reason is always the same literal.
        addSubscription(repository.report("4", pageId, "举报主页")
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        view.onPageReported(true, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPageReported(false, errMsg);
                    }
                }));
    }

    /**
     * The string returned by repository.savePost goes to onPostSaved along with position.
     */
    @Override
    public void savePost(final String postId, final int position) {
        // Unlike the report calls, the returned string is forwarded on success.
        addSubscription(repository.savePost(postId)
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        view.onPostSaved(true, s, position, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onPostSaved(false, null, position, errMsg);
                    }
                }));
    }

}
