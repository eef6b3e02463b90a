/*
 * Runs a paged topic search straight against the API and reports each page, with its offset, to
 * the topic list view. onSearch starts at offset 0, and loadTopicPage asks the server for 20
 * topics from the offset the caller gives. Both numbers go to the API as strings. The response is
 * unwrapped, moved onto the app's schedulers, and the subscription is added to BaseSubscriber.
 */
package cc.elnoria.app.module.search.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.TopicResponse;
import cc.elnoria.app.module.search.mvp.contract.TopicListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class TopicSearchPresenterImpl extends BaseSubscriber
        implements TopicListContract.TopicListPresenter {

    private TopicListContract.TopicListView view;

    public TopicSearchPresenterImpl(TopicListContract.TopicListView view) {
        this.view = view;
    }

    @Override
    public void onSearch(String word) {
        loadTopicPage(word, 0);
    }

    @Override
    public void loadTopicPage(String word, final int offset) {
        // The page size is fixed at 20 and the offset is passed as given, so offset 20 asks for
        // the second block of twenty topics.
        addSubscription(ApiHolder.getApi()
                .searchTopics(word, String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<TopicResponse>>() {
                    @Override
                    public void onSuccess(List<TopicResponse> data) {
                        // The captured offset goes back with the data, so the view can tell a new
                        // search (0) from a page being appended.
                        view.showTopics(true, offset, data, null);
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        // On failure the view gets null data and the message, and the error code
                        // is not forwarded.
                        view.showTopics(false, offset, null, msg);
                    }
                }));
    }
}
