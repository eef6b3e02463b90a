/*
 * Feeds the wallet screen: the wallet with its recharge products, banner adverts, and the creation
 * of a recharge bill. loadWallet enriches the server's products before the view sees them. It
 * sorts them and attaches any strategy whose reach amount equals a product's price, along with
 * derived flags for a VIP bonus and a cash-back amount. The other two calls pass results through
 * unchanged. Every call unwraps the server envelope, composes the shared schedulers and registers
 * its subscription with the base class.
 */
package cc.elnoria.app.module.vip.presenter;

import android.text.TextUtils;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.BillAndAmountResponse;
import cc.elnoria.app.logic.json.BonusItemResponse;
import cc.elnoria.app.logic.json.ProductResponse;
import cc.elnoria.app.logic.json.StrategieResponse;
import cc.elnoria.app.logic.json.WalletAdvResponse;
import cc.elnoria.app.logic.json.WalletResponse;
import cc.elnoria.app.logic.session.AccountHelper;
import cc.elnoria.app.module.vip.contract.WalletContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.net.RetrofitClient;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import rx.functions.Func1;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletPresenter extends BaseSubscriber implements WalletContract.Presenter {
    private WalletContract.View view;

    public WalletPresenter(WalletContract.View view2) {
        this.view = view2;
    }

    @Override
    public void loadWallet() {
        addSubscription(ApiHolder.getApi().getWallet(AccountHelper.getUserId())
                .compose(ResponseUnwrapper.unwrapResponse())
                .map(new Func1<WalletResponse, WalletResponse>() {
                    @Override
                    public WalletResponse call(WalletResponse obj) {
                        return applyStrategies(obj);
                    }

                    // Attaches matching strategies and their bonuses to the products
                    private WalletResponse applyStrategies(WalletResponse walletResponse) {
                        // A null response passes through unchanged. Products are sorted only when
                        // present, and strategies are matched only when there are products to
                        // match against.
                        if (walletResponse != null) {
                            List<ProductResponse> productResponseList = walletResponse.getProducts();
                            List<StrategieResponse> strategieResponseList = walletResponse.getStrategie();
                            if (!ListUtils.isEmpty(productResponseList)) {
                                // 对productResponseList排序
                                Collections.sort(productResponseList, new Comparator<ProductResponse>() {
                                    @Override
                                    public int compare(ProductResponse o1, ProductResponse o2) {
                                        // Products are ordered ascending by sort value, and the
                                        // list is reordered in place. For example, sort values 3,
                                        // 1, 2 become 1, 2, 3.
                                        return Integer.compare(o1.getSort(), o2.getSort());
                                    }
                                });
                                if (!ListUtils.isEmpty(strategieResponseList)) {
                                    // Every product is checked against every strategy, so the work
                                    // grows with products times strategies.
                                    for (ProductResponse productResponse : productResponseList) {
                                        if (productResponse != null) {
                                            Logger2.e("MyWalletImpl1", "productResponse sort = " + productResponse.getSort() + ", id = " + productResponse.getId() + ", price = " + productResponse.getPrice());
                                            for (StrategieResponse strategieResponse : strategieResponseList) {
                                                if (strategieResponse != null) {
                                                    String reachAmount = strategieResponse.getReach_amount();
                                                    if (!TextUtils.isEmpty(reachAmount)) {
                                                        // The two strings are compared exactly, so a reach
                                                        // amount "100" does not match a price "100.00". When
                                                        // several strategies match one product, each later
                                                        // one replaces the attached strategy, while a VIP
                                                        // flag set by an earlier match stays true.
                                                        if (reachAmount.equals(productResponse.getPrice())) {
                                                            Logger2.e("MyWalletImpl2", "price = " + productResponse.getPrice() + ", amount = " + strategieResponse.getReach_amount());
                                                            productResponse.setStrategieResponse(strategieResponse);
                                                            // The matched strategy stays attached even when it
                                                            // has no bonus items, and in that case the flags
                                                            // below are left as they were.
                                                            List<BonusItemResponse> bonusItemResponseList = strategieResponse.getBonus_item();
                                                            if (!ListUtils.isEmpty(bonusItemResponseList)) {
                                                                for (BonusItemResponse bonusItemResponse : bonusItemResponseList) {
                                                                    // Bonus items are read in list order. GiveVIP only
                                                                    // ever sets the flag to true, and CashBackFixed
                                                                    // copies its data as the cash return, overwriting
                                                                    // any earlier value.
                                                                    if ("GiveVIP".equals(bonusItemResponse.getName())) {
                                                                        productResponse.setGiveVip(true);
                                                                    }
                                                                    if ("CashBackFixed".equals(bonusItemResponse.getName())) {
                                                                        productResponse.setCashReturn(bonusItemResponse.getData());
                                                                    }
                                                                    // A ratio bonus applies only while no cash return is
                                                                    // set yet. A fixed bonus that comes first therefore
                                                                    // wins, whereas a fixed bonus that comes after a
                                                                    // ratio overwrites it.
                                                                    if (TextUtils.isEmpty(productResponse.getCashReturn())) {
                                                                        if ("CashBackRatio".equals(bonusItemResponse.getName())) {
                                                                            double price = Double.valueOf(productResponse.getPrice());
                                                                            double ratio = Double.valueOf(bonusItemResponse.getData());
                                                                            // The ratio is a percentage of the price. Price
                                                                            // "200" with data "5" gives 200 × 5 × 0.01 = 10.0,
                                                                            // stored as the string "10.0". Double.valueOf throws
                                                                            // on text that is not numeric.
                                                                            String cashBack = String.valueOf(price * ratio * 0.01);
                                                                            productResponse.setCashReturn(cashBack);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return walletResponse;
                    }
                })
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<WalletResponse>() {
                    @Override
                    public void onSuccess(WalletResponse walletResponse) {
                        view.showWallet(true, walletResponse, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showWallet(false, null, message);
                    }
                }));
    }

    @Override
    public void loadWalletBanner() {
        // Adverts go to showWalletAdv as received, with no filtering or ordering.
        addSubscription(ApiHolder.getApi().getWalletAdverts()
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<WalletAdvResponse>>() {
                    @Override
                    public void onSuccess(List<WalletAdvResponse> list) {
                        view.showWalletAdv(true, list, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showWalletAdv(false, null, message);
                    }
                }));
    }

    @Override
    public void recharge(String productId, String quantity) {
        // All three body fields are strings, quantity included, and the user id comes from
        // AccountHelper. The server's bill and amount reply goes to showBillAmount.
        Map<String, String> map = new HashMap<>(3);
        map.put("user_id", AccountHelper.getUserId());
        map.put("product_id", productId);
        map.put("quantity", quantity);
        addSubscription(ApiHolder.getApi().postWalletRecharge(RetrofitClient.buildJsonBody(map))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<BillAndAmountResponse>() {
                    @Override
                    public void onSuccess(BillAndAmountResponse billAndAmountResponse) {
                        view.showBillAmount(true, billAndAmountResponse, null);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showBillAmount(false, null, message);
                    }
                }));
    }
}
