/*
 * Loads the list of area codes from the server for the area-code view. The request goes through
 * the shared API, is unwrapped to its data and put on the schedulers from SchedulerTransformer,
 * and its subscription is handed to addSubscription. Both outcomes end in one call to
 * onAreaCodesLoaded, whose flag tells which outcome it is.
 */
package cc.elnoria.app.module.login.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.AreaCodeResponseJE;
import cc.elnoria.app.module.login.contract.AreaCodeContract.AreaCodePresenter;
import cc.elnoria.app.module.login.contract.AreaCodeContract.AreaCodeView;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class AreaCodePresenterImpl extends BaseSubscriber implements AreaCodePresenter {
  /** 界面. */
  private AreaCodeView view;

  public AreaCodePresenterImpl(AreaCodeView phoneNumberView) {
    this.view = phoneNumberView;
  }

  @Override
  public void loadAreaCodes() {

    addSubscription(ApiHolder.getApi().getAreaCodes()
        .compose(ResponseUnwrapper.unwrapResponse())
        .compose(SchedulerTransformer.applySchedulers())
        .subscribe(new ServerSubscriber<List<AreaCodeResponseJE>>() {
          public void onSuccess(List<AreaCodeResponseJE> data) {
            // On success the message argument is an empty string, not null.
            view.onAreaCodesLoaded(true, data, "");
          }

          public void onFail(int errorCode, String message) {
            view.onAreaCodesLoaded(false, null, message);
          }
        }));
  }
}
