/*
 * Loads a user's message notices and marks a batch of messages read. Each result is reported to
 * NoticeListView from a request that is registered with addSubscription, unwrapped and run on the
 * app schedulers.
 */
package cc.elnoria.app.module.homepage.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.NoticeListResponseJE;
import cc.elnoria.app.module.homepage.contract.NoticeListContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ 消息列表
 */

public class NoticePresenter extends BaseSubscriber implements NoticeListContract.NoticeListPresenter {

    private NoticeListContract.NoticeListView view;

    public NoticePresenter(NoticeListContract.NoticeListView view) {
        this.view = view;
    }

    @Override
    public void loadNotices(String id, final int offset) {
        // The third argument is an empty string, where MessagePresenter sends "1" to the same
        // endpoint. The offset is sent back with the result.
        addSubscription(ApiHolder.getApi().getUserMessages(id,
                String.valueOf(offset),"")
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<List<NoticeListResponseJE>>() {
                    @Override
                    public void onSuccess(List<NoticeListResponseJE> data) {
                        // Success uses an empty message rather than null, while the failure path
                        // passes the server text.
                        view.loadNoticeFinish(true, offset, data, "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.loadNoticeFinish(false, offset, null, errorMessage);
                    }
                }
        ));
    }

    @Override
    public void markRead(List<String> id) {
        // All ids go under the single key message_id in one request, so one success or failure
        // covers the whole batch. Success reports an empty message.
        Map<String, List<String>> params = new HashMap<>(1);
        params.put("message_id", id);
        addSubscription(ApiHolder.getApi().updateMessageBatch(RetrofitClient.toJsonBody(params))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.messageAllReadFinish(true, "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.messageAllReadFinish(false, errorMessage);
                    }
                }
        ));
    }
}
