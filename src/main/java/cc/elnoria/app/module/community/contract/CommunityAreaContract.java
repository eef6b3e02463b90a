package cc.elnoria.app.module.community.contract;

import cc.elnoria.app.core.Marker;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;
import cc.elnoria.app.logic.json.CityDistrictResponseJE;
import cc.elnoria.app.logic.json.CityOpenResponseJE;

import java.util.List;

/**
 * Declares three loads for a community area screen: open cities near a position, a city's
 * districts by name, and the communities of a city or district. Each load is answered by a
 * matching show method carrying a success flag, data and failure text.
 */
public interface CommunityAreaContract {

    interface Presenter extends Subscription {

        void loadOpenCities(String longitude, String latitude);

        /**
         * A null or empty areaId widens the load to the whole city.
         */
        void loadCommunityInfos(String cityId, String areaId);

        void loadDistricts(String cityName);

    }

    interface View2 extends Marker {

        void showOpenCities(boolean success, List<CityOpenResponseJE> data, String failInfo);

        void showDistricts(boolean success, List<CityDistrictResponseJE> data, String failInfo);

        void showCommunityInfos(boolean success, List<CityCommunityInfoResponseJE> data, String failInfo);

    }
}
