/*
 * Area code lookup: loadAreaCodes answers through onAreaCodesLoaded with a success flag, the
 * entries and a message.
 */
package cc.elnoria.app.module.login.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.AreaCodeResponseJE;

import java.util.List;

public interface AreaCodeContract {

    interface AreaCodeView extends Marker {
        void onAreaCodesLoaded(boolean success, List<AreaCodeResponseJE> data, String message);
    }

    interface AreaCodePresenter extends Subscription {
        void loadAreaCodes();
    }
}
