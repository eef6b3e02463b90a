/*
 * Loads a topic's details and its posts, 20 per page, and reports each to the view.
 * loadTopicDetail and loadTopicPostList send their requests separately, and refreshPosts is a post
 * load from offset 0. refresh sends the topic request and the first-page post request together and
 * routes both results through one subscriber. Every request comes from ApiHolder, passes through
 * ResponseUnwrapper and SchedulerTransformer, and is registered with addSubscription.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ResponseJE;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.page.contract.TopicPostContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.Observable;

import java.util.List;

public class TopicListPresenter2 extends BaseSubscriber implements TopicPostContract.TopicPostPresenter {

    private TopicPostContract.TopicPostView view;

    public TopicListPresenter2(TopicPostContract.TopicPostView view) {
        this.view = view;
    }

    @Override
    public void loadTopicDetail(String topicId) {
        addSubscription(ApiHolder.getApi().getTopic(topicId)
                .compose(ResponseUnwrapper.<TopicResponse>unwrapResponse())
                .compose(SchedulerTransformer.<TopicResponse>applySchedulers())
                .subscribe(new ServerSubscriber<TopicResponse>() {
                    @Override
                    public void onSuccess(TopicResponse t) {
                        view.onTopicLoaded(true, t, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onTopicLoaded(false, null, msg);
                    }
                }));
    }

    @Override
    public void refreshPosts(String topicId) {
        loadTopicPostList(topicId, 0);
    }

    @Override
    public void loadTopicPostList(String topicId, final int offset) {
        // The offset and limit are sent as strings. The captured offset is returned in both
        // outcomes, so loadTopicPostList(id, 20) sends "20" and "20" and reports 20.
        addSubscription(ApiHolder.getApi().getTopicPosts(topicId, String.valueOf(offset),String.valueOf(20))
                .compose(ResponseUnwrapper.<List<PostResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<PostResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<PostResponse>>() {
                    @Override
                    public void onSuccess(List<PostResponse> t) {
                        view.onTopicPostsLoaded(true, offset, t, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onTopicPostsLoaded(false, offset, null, msg);
                    }
                }));
    }

    @Override
    public void refresh(String topicId) {
        // Both observables are built before merge, and merge subscribes to both, so neither
        // request waits for the other. Their results reach onSuccess in whichever order they are
        // emitted.
        final Observable<ResponseJE<TopicResponse>> topicCall = ApiHolder.getApi().getTopic(topicId);
        final Observable<ResponseJE<List<PostResponse>>> postCall = ApiHolder.getApi().getTopicPosts(topicId, String.valueOf(0), String.valueOf(20));
        // Both requests feed one subscriber; each result is dispatched by its type
        addSubscription(((Observable) Observable.merge(topicCall, postCall)).compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber() {
                    @Override
                    public void onSuccess(Object value) {
                        // A TopicResponse goes to onTopicLoaded. Any List is treated as the first
                        // page of posts at offset 0. Any other value is ignored.
                        if (value instanceof TopicResponse) {
                            view.onTopicLoaded(true, (TopicResponse) value, null);
                        } else if (value instanceof List) {
                            view.onTopicPostsLoaded(true, 0, (List<PostResponse>) value, null);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failure from either request is reported as a topic load failure.
                        // onTopicPostsLoaded is not called on the error path.
                        view.onTopicLoaded(false, null, msg);
                    }
                }));
    }

}
