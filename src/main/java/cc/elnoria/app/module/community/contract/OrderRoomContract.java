/*
 * Pairs a presenter that submits a room order with a view that receives the server's string reply,
 * or a failure message.
 */
package cc.elnoria.app.module.community.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.OrderRoomResponseJE;

public interface OrderRoomContract {

    interface Presenter extends Subscription {

        void submitOrder(OrderRoomResponseJE orderRoom);
    }

    interface View2 extends Marker {

        void showOrderResult(boolean success, String data, String failInfo);

    }
}
