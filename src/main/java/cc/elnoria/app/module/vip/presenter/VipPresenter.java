/*
 * Drives the VIP screen: it loads the membership types with one of them preselected, and it
 * enrolls the current user in a chosen product to get a bill. loadVipTypes unwraps the list and
 * passes it through a map step that sets the check flag. It then applies SchedulerTransformer and
 * reports to showVipTypes. loadBill posts a JSON body and reports to showBill. Each chain's
 * subscription goes to addSubscription, and the two requests are independent.
 */
package cc.elnoria.app.module.vip.presenter;

import android.text.TextUtils;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.BillAndAmountResponse;
import cc.elnoria.app.logic.json.VipTypeResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.VipContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：
 * vip的相关功能接口业务类
 *
 */
public class VipPresenter extends BaseSubscriber implements VipContract.Presenter {
    private VipContract.View view;

    public VipPresenter(VipContract.View view) {
        this.view = view;
    }

    @Override
    public void loadVipTypes() {
        addSubscription(ApiHolder.getApi().getMemberships()
                .compose(ResponseUnwrapper.<List<VipTypeResponse>>unwrapResponse())
                .map(new Func1<List<VipTypeResponse>, List<VipTypeResponse>>() {
                    @Override
                    public List<VipTypeResponse> call(List<VipTypeResponse> vipTypeResponses) {
                        return selectDefaultType(vipTypeResponses);
                    }
                    //选中默认点
                    private List<VipTypeResponse> selectDefaultType(List<VipTypeResponse> vipTypes) {
                        // The first non-null type with a non-empty corner icon is checked and the
                        // loop stops, so later types with icons stay as they were; for [A without
                        // icon, B with icon, C with icon] only B is set.
                        boolean markSelect = false;
                        Iterator<VipTypeResponse> iterator = vipTypes.iterator();
                        while (iterator.hasNext()) {
                            VipTypeResponse responseType = iterator.next();
                            //优先选中第一个带角标的类型，没有时选中第一个
                            if (responseType != null && !TextUtils.isEmpty(responseType.getCorner_icon())) {
                                responseType.setCheck(true);
                                markSelect = true;
                                break;
                            }
                        }
                        // When no type has an icon, the first element is checked, so [A, B] with
                        // no icons gives A; an empty list is returned unchanged. Flags are only
                        // ever set to true here, never cleared.
                        if (!markSelect && !ListUtils.isEmpty(vipTypes)) {
                            vipTypes.get(0).setCheck(true);
                        }
                        // Returns the same list object it was given, modified in place.
                        return vipTypes;
                    }
                }).compose(SchedulerTransformer.<List<VipTypeResponse>>applySchedulers())
                .subscribe(new ServerSubscriber<List<VipTypeResponse>>() {
                          @Override
                          public void onSuccess(List<VipTypeResponse> data) {
                              view.showVipTypes(true, data, null);
                          }

                          @Override
                          public void onFail(int code, String error) {
                              view.showVipTypes(false, null, error);
                          }
                      }
                ));
    }

    @Override
    public void loadBill(String product_id) {
        Map<String, String> params = new HashMap<>(2);
        // The product id is sent under the key id, and the user id comes from AccountHelper rather
        // than from the caller.
        params.put("id", product_id);
        params.put("user_id", AccountHelper.getUserId());
        addSubscription(ApiHolder.getApi().postMembershipEnroll(RetrofitClient.buildJsonBody(params))
                .compose(ResponseUnwrapper.<BillAndAmountResponse>unwrapResponse())
                .compose(SchedulerTransformer.<BillAndAmountResponse>applySchedulers())
                .subscribe(new ServerSubscriber<BillAndAmountResponse>() {
                    @Override
                    public void onSuccess(BillAndAmountResponse data) {
                        view.showBill(true, data, null);
                    }

                    @Override
                    public void onFail(int code, String error) {
                        view.showBill(false, null, error);
                    }
                }));
    }
}
