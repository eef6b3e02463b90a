/*
 * Pairs a presenter that loads the full city list in one call, with no paging, with a view that
 * gets the list, a success flag and a message.
 */
package cc.elnoria.app.module.person.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CityResponseJE;

import java.util.List;

/**
 * 城市列表
 *
 */

public interface CityContract {

    interface CityPresenter extends Subscription {
        void loadCities();
    }

    interface CityView extends Marker {
        void onCitiesLoaded(boolean success, List<CityResponseJE> list, String message);
    }
}
