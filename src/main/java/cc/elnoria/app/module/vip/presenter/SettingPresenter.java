/*
 * Binds an account of a given type by posting a type and value pair to the server. It then tells
 * the view how that went through showBindResult.
 */
package cc.elnoria.app.module.vip.presenter;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.module.vip.contract.BindContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.HashMap;
import java.util.Map;

public class SettingPresenter extends BaseSubscriber implements BindContract.Presenter {
    private BindContract.View view;

    public SettingPresenter(BindContract.View view2) {
        this.view = view2;
    }

    @Override
    public void bindAccount(String type, String account) {
        // The body has exactly two string keys, type and value, with the account under value.
        // buildJsonBody turns the map into the request body.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("value", account);
        addSubscription(ApiHolder.getApi().postQrcode(RetrofitClient.buildJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Success forwards the server's reply string with an empty message.
                        // Failure sends null and the server message.
                        view.showBindResult(true, s, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showBindResult(false, null, message);
                    }
                }));
    }
}
