/*
 * Sends a scanned code to the server unchanged and passes the parsed result to showScanResult. On
 * success the message is an empty string rather than null, unlike most presenters here. On failure
 * the server message goes with a null result.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.ScanResultResponse;
import cc.elnoria.app.module.vip.contract.ScanContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

public class ScanPresenter extends BaseSubscriber implements ScanContract.Presenter {
    private ScanContract.View view;

    public ScanPresenter(ScanContract.View view2) {
        this.view = view2;
    }

    @Override public void handleScanCode(String scanCode) {
        // Only the raw code is sent, and no user id is attached.
        addSubscription(ApiHolder.getApi().scanQrcode(scanCode)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<ScanResultResponse>() {
                    @Override
                    public void onSuccess(ScanResultResponse resultResponse) {
                        view.showScanResult(true, resultResponse, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showScanResult(false, null, message);
                    }
                }));
    }
}
