/*
 * Declares loading VIP benefits by id: the presenter starts the request, and the view receives a
 * VipBenefitsResponse or an error message.
 */
package cc.elnoria.app.module.vip.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.VipBenefitsResponse;

/**
 * 描述：
 * vip特权 功能接口
 *
 */

public interface VipBenefitsContract {
    interface View extends Marker{
        void showVipBenefits(boolean isSuccess, VipBenefitsResponse data, String error);
    }

    interface Presenter extends Subscription{
        void loadVipBenefits(String id);
    }
}
