/*
 * Declares the wallet screen contract: the presenter loads the wallet, loads its banner and starts
 * a recharge for a product and quantity, while the view has three callbacks carrying a
 * WalletResponse, a list of WalletAdvResponse, and a BillAndAmountResponse.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.BillAndAmountResponse;
import cc.elnoria.app.logic.json.WalletAdvResponse;
import cc.elnoria.app.logic.json.WalletResponse;

import java.util.List;

/**
 * 描述：
 * 钱包 功能接口
 *
 */

public interface WalletContract {
    interface View extends Marker{
        void showBillAmount(boolean isSuccess, BillAndAmountResponse data, String error);

        void showWalletAdv(boolean isSuccess, List<WalletAdvResponse> data, String error);

        void showWallet(boolean isSuccess, WalletResponse data, String error);
    }

    interface Presenter extends Subscription{
        void loadWallet();
        void loadWalletBanner();
        /**
         * The quantity is passed in as a plain string parameter.
         */
        void recharge(String productId, String quantity);
    }
}
