/*
 * Runs a paged page search straight against the API and reports each page, with its offset, to the
 * page list view. onSearch starts at offset 0, and loadPageList asks the server for 20 results
 * from the given offset. The offset and the page size are sent as strings. The response is
 * unwrapped, moved onto the app's schedulers, and its subscription is added to BaseSubscriber.
 */
package cc.elnoria.app.module.search.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.module.search.mvp.contract.PageListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class PageSearchPresenterImpl extends BaseSubscriber
        implements PageListContract.PageListPresenter {

    private PageListContract.PageListView view;

    public PageSearchPresenterImpl(PageListContract.PageListView view) {
        this.view = view;
    }

    @Override
    public void onSearch(String word) {
        loadPageList(word, 0);
    }

    @Override
    public void loadPageList(String word, final int offset) {
        // The offset comes from the caller as given, and the page size is fixed at 20, so for
        // example offset 40 with 20 asks for the third block of twenty.
        addSubscription(ApiHolder.getApi()
                .searchPages(word, String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<PageResponse>>() {
                    @Override
                    public void onSuccess(List<PageResponse> data) {
                        // The captured offset is sent back with the data, so the view can tell a
                        // first page (0) from an appended one.
                        view.showPages(true, offset, data, null);
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        // The error code is not passed on; the view gets null data and the
                        // message.
                        view.showPages(false, offset, null, msg);
                    }
                }));
    }
}
