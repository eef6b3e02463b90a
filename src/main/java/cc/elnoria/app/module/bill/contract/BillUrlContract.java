/*
 * Links the presenter that fetches a user's bill url, and can be tracked as a Subscription, to the
 * view that receives the result.
 */
package cc.elnoria.app.module.bill.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;

public interface BillUrlContract {

    interface Presenter extends Subscription {
        void loadBillUrl(String userId);
    }

    interface View2 extends Marker {

        void getBillUrlFinish(boolean success, String url, String errorMsg);
    }

}
