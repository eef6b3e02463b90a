/*
 * Loads a user's message notices, favorites a user and marks messages read. Each of these is one
 * request registered with addSubscription, whose outcome goes to FavoriteNoticeView. Every call
 * unwraps the server response and applies the app schedulers before ServerSubscriber routes it to
 * success or failure.
 */
package cc.elnoria.app.module.homepage.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.core.EventPoster;
import cc.elnoria.app.logic.json.FavoriteResponseJE;
import cc.elnoria.app.logic.json.NoticeListResponseJE;
import cc.elnoria.app.module.homepage.contract.FavoriteNoticeContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ 获取粉丝及收藏内容
 */

public class MessagePresenter extends BaseSubscriber implements FavoriteNoticeContract.FavoriteNoticePresenter {

    private FavoriteNoticeContract.FavoriteNoticeView view;

    public MessagePresenter(FavoriteNoticeContract.FavoriteNoticeView view) {
        this.view = view;
    }

    @Override
    public void loadNotices(String id, final int offset) {
        // Uses the same endpoint as NoticePresenter.loadNotices but sends "1" as the third
        // argument instead of an empty string. The offset is sent back with the result so the view
        // knows which page it belongs to. Success uses an empty message, not null.
        addSubscription(ApiHolder.getApi().getUserMessages(id,
                String.valueOf(offset), "1")
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<List<NoticeListResponseJE>>() {
                    @Override
                    public void onSuccess(List<NoticeListResponseJE> data) {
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
    public void favorite(String userId, final int position) {
        // Uses the same endpoint and body key as HomepagePresenter.follow. On success the entry
        // event is posted before favoriteFinish; a failure posts nothing.
        addSubscription(ApiHolder.getApi().postFavorite(RetrofitClient.buildSingleEntryBody("favorite_liked_user_id", userId))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(
                new ServerSubscriber<FavoriteResponseJE>() {
                    @Override
                    public void onSuccess(FavoriteResponseJE data) {
                        handleSuccess(data);
                    }

                    protected void handleSuccess(FavoriteResponseJE data) {
                        EventPoster.postEntryEvent();
                        view.favoriteFinish(true, data, null, position);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        view.favoriteFinish(false, null, errorMessage, position);
                    }
                }
        ));
    }

    @Override
    public void markRead(List<String> id) {
        // A one-key map from message_id to the whole id list is handed to toJsonBody, so ids a and
        // b go out as one message_id entry holding both. One success or failure covers the whole
        // batch, and success reports an empty message.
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
