package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.OccupationResponseJE;

import java.util.List;

/**
 * 职业列表
 *
 */

public interface OccupationContract {
   /**
    * Loads the whole occupation list in one call, with no paging. Results arrive through
    * onOccupationsLoaded.
    */
   interface OccupationPresenter extends Subscription {
       void loadOccupations();
    }

    interface OccupationView extends Marker {
        void onOccupationsLoaded(boolean success, List<OccupationResponseJE> list, String message);
    }
}
