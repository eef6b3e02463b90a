/*
 * Sends a repair rating to the server and reports the outcome to the view. submitComment turns the
 * scores map into a JSON body, posts it with the user and repair ids, unwraps the response and
 * applies the shared schedulers. The subscriber then calls onCommentSubmitted with true and an
 * empty message on success, or with false and the server's error message on failure. The
 * subscription is registered through addSubscription.
 */
package cc.elnoria.app.module.repair.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.repair.contract.CommentRepairContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.Map;

/**
 * 提交维修评价
 */
public class CommentRepairPresenter extends BaseSubscriber implements CommentRepairContract.Presenter {

    private CommentRepairContract.View2 view;

    public CommentRepairPresenter(CommentRepairContract.View2 view) {
        this.view = view;
    }

    @Override
    public void submitComment(String userId, String repairId, Map<String, String> scores) {

        addSubscription(
                ApiHolder.getApi().postRepairScore(userId, repairId, RetrofitClient.buildJsonBody(scores))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onCommentSubmitted(true, "");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Only the message reaches the view; errorCode is not passed on.
                        view.onCommentSubmitted(false, errorMsg);
                    }
                })
        );
    }

}
