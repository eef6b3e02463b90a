/*
 * Declares the VIP screen contract with two separate requests: loadVipTypes answers through
 * showVipTypes with a list, and loadBill answers through showBill with a BillAndAmountResponse for
 * the given id.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.BillAndAmountResponse;
import cc.elnoria.app.logic.json.VipTypeResponse;

import java.util.List;

/**
 * 描述：
 * vip的相关功能接口
 *
 */

public interface VipContract {
    interface View extends Marker{
        void showVipTypes(boolean isSuccess, List<VipTypeResponse> data, String error);
        void showBill(boolean isSuccess, BillAndAmountResponse data, String error);
    }

    interface Presenter extends Subscription{
        void loadVipTypes();

        void loadBill(String id);
    }
}
