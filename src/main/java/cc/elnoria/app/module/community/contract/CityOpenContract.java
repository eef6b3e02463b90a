/*
 * Pairs a presenter that loads the open cities with a view that receives the list, or a failure
 * message, through showOpenCities.
 */
package cc.elnoria.app.module.community.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CityOpenResponseJE;

import java.util.List;

public interface CityOpenContract {

    interface Presenter extends Subscription {

        void loadOpenCities();
    }

    interface View2 extends Marker {

        void showOpenCities(boolean success, List<CityOpenResponseJE> data, String failInfo);

    }
}
