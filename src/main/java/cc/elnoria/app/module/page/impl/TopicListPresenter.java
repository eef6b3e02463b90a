/*
 * Pages through the current user's topics, filtered by text, in pages of 20, and reports each page
 * to a TopicContract view together with its offset.
 */
package cc.elnoria.app.module.page.impl;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.page.contract.TopicContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class TopicListPresenter extends BaseSubscriber implements TopicContract.TopicPresenter {

    private TopicContract.TopicView view;

    public TopicListPresenter(TopicContract.TopicView view) {
        this.view = view;
    }

    @Override
    public void searchTopics(final String filterText) {
        // A search always starts from offset 0.
        loadTopicsPage(filterText, 0);
    }

    @Override
    public void loadTopicsPage(final String filterText, final int offset) {
        // The user id is read from AccountHelper on each call, and filterText is sent unchanged as
        // the last argument.
        addSubscription(ApiHolder.getApi().getUserTopics(AccountHelper.getUserId(),
                String.valueOf(offset), String.valueOf(20), filterText)
                .compose(ResponseUnwrapper.<List<TopicResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<TopicResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<TopicResponse>>() {
                    @Override
                    public void onSuccess(List<TopicResponse> data) {
                        // Note the order: offset comes before data here, unlike the other
                        // presenters' list callbacks.
                        view.onTopicsLoaded(true, offset, data, null);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        view.onTopicsLoaded(false, offset, null, errMsg);
                    }
                }));
    }

}
