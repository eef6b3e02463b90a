/*
 * Loads one community's details by id and hands them to the view. The request passes through
 * ResponseUnwrapper and then SchedulerTransformer, and ServerSubscriber splits the outcome into
 * onSuccess and onFail. Each of these calls showCommunityInfo with the matching success flag. The
 * subscription is registered through addSubscription from BaseSubscriber.
 */
package cc.elnoria.app.module.community.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;
import cc.elnoria.app.module.community.contract.CityCommunityContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class CityCommunityInfoPresenter extends BaseSubscriber implements CityCommunityContract.Presenter {

    public CityCommunityInfoPresenter(CityCommunityContract.View2 view) {
        this.view = view;
    }

    /**
     * Receives every result; it is set only in the constructor.
     */
    private CityCommunityContract.View2 view;

    @Override
    public void loadCommunityInfo(String communityId) {
        addSubscription(ApiHolder.getApi().getShop(communityId)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<CityCommunityInfoResponseJE>() {

                    @Override
                    public void onSuccess(CityCommunityInfoResponseJE communityInfo) {
                        handleInfo(communityInfo);
                    }

                    // On success failInfo is the empty string, so a view should read data only
                    // when success is true.
                    public void handleInfo(CityCommunityInfoResponseJE communityInfo) {
                        view.showCommunityInfo(true, communityInfo, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The error code is dropped; only the message reaches the view, together
                        // with null data.
                        view.showCommunityInfo(false, null, message);
                    }
                }));
    }

}
