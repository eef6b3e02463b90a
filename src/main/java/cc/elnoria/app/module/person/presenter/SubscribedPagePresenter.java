/*
 * Fetches the pages a user subscribes to and reports each batch to the view. loadPages sends the
 * user id, offset and page size, then unwraps the response into PageResponse items. It calls
 * showPages with the offset it was given.
 */
package cc.elnoria.app.module.person.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.module.person.contract.AttentionPageContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

/**
 * Loads subscribed pages for a user 20 at a time, starting at the given offset.
 */
public class SubscribedPagePresenter extends BaseSubscriber implements AttentionPageContract
        .AttentionPagePresenter {

    private AttentionPageContract.AttentionPageView view;

    public SubscribedPagePresenter(AttentionPageContract.AttentionPageView view) {
        this.view = view;
    }

    @Override
    public void refresh(String userId) {
        // A refresh restarts at offset 0 for the same user.
        loadPages(userId, 0);
    }

    @Override
    public void loadPages(String userId, final int offset) {
        // Offset and count are sent as strings, so loadPages(id, 40) asks for offset "40" and
        // count "20".
        addSubscription(ApiHolder.getApi().getUserPages(userId,
                String.valueOf(offset), String.valueOf(20))
                .compose(ResponseUnwrapper.<List<PageResponse>>unwrapResponse())
                .compose(SchedulerTransformer.<List<PageResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<PageResponse>>() {
                    @Override
                    public void onSuccess(List<PageResponse> result) {
                        // Success passes a fixed text as the message argument rather than null,
                        // while failure passes the server's message.
                        view.showPages(true, offset, result, "还没有订阅的主页~");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showPages(false, offset, null, message);
                    }
                }));
    }
}
