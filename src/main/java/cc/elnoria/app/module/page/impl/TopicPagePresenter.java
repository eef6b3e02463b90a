/*
 * Pages the topic list in two modes, a plain listing and a keyword search, 20 topics per request,
 * and reports each page to the view passed in. refreshTopics and searchTopics start their mode at
 * offset 0, while loadTopics and loadTopicsPage continue from a given offset. Each request is
 * unwrapped by ResponseUnwrapper, given schedulers by SchedulerTransformer and registered with
 * addSubscription.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.page.contract.TopicListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class TopicPagePresenter extends BaseSubscriber implements TopicListContract.TopicListPresenter {

    private TopicListContract.TopicListView view;

    public TopicPagePresenter(TopicListContract.TopicListView view) {
        this.view = view;
    }

    @Override
    public void refreshTopics() {
        loadTopics(0);
    }

    @Override
    public void loadTopics(final int offset) {
        // The offset and page size are sent as strings, so offset 40 sends "40" and "20". The
        // captured offset is returned with the list or the failure message.
        addSubscription(ApiHolder.getApi().getTopics(String.valueOf(offset),String.valueOf(20))
                .compose(ResponseUnwrapper.<List<TopicResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<TopicResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<TopicResponse>>() {
                    @Override
                    public void onSuccess(List<TopicResponse> t) {
                        view.onTopicsLoaded(true, offset, t, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onTopicsLoaded(false, offset, null, msg);
                    }
                }));
    }

    @Override
    public void searchTopics(String key) {
        loadTopicsPage(key, 0);
    }

    @Override
    public void loadTopicsPage(final String key, final int offset) {
        // The search key is captured along with the offset and handed back in both outcomes, so
        // the view receives the exact key that produced each page.
        addSubscription(ApiHolder.getApi().searchTopics(key, String.valueOf(offset),String.valueOf(20))
                .compose(ResponseUnwrapper.<List<TopicResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<TopicResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<TopicResponse>>() {
                    @Override
                    public void onSuccess(List<TopicResponse> t) {
                        view.onTopicsSearched(true, offset, t, key, null);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        view.onTopicsSearched(false, offset, null, key, msg);
                    }
                }));
    }

}
