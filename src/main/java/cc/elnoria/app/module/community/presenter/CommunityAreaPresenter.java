/*
 * Backs a community area screen with three independent requests: open cities near a longitude and
 * latitude, the districts of a named city, and the communities of a city or one of its districts.
 * Each request is unwrapped, moved onto the schedulers from SchedulerTransformer and registered
 * with addSubscription. It then reports to its matching show method on the view with a success
 * flag, data and message. None of the three reads state left by another, so they can be called in
 * any order.
 */
package cc.elnoria.app.module.community.presenter;

import android.text.TextUtils;

import cc.elnoria.app.core.BaseSubscriber;
import cc.elnoria.app.logic.json.CityCommunityInfoResponseJE;
import cc.elnoria.app.logic.json.CityDistrictResponseJE;
import cc.elnoria.app.logic.json.CityOpenResponseJE;
import cc.elnoria.app.module.community.contract.CommunityAreaContract;
import cc.elnoria.app.util.net.ApiHolder;
import cc.elnoria.app.util.rx.ResponseUnwrapper;
import cc.elnoria.app.util.rx.SchedulerTransformer;
import cc.elnoria.app.util.rx.ServerSubscriber;

import java.util.List;

public class CommunityAreaPresenter extends BaseSubscriber implements CommunityAreaContract.Presenter {

    public CommunityAreaPresenter(CommunityAreaContract.View2 view) {
        this.view = view;
    }

    private CommunityAreaContract.View2 view;

    @Override
    public void loadOpenCities(String longitude, String latitude) {
        // Longitude is passed before latitude, in the parameter order of getGeoCities, as the
        // strings the caller gave.
        addSubscription(ApiHolder.getApi().getGeoCities(longitude, latitude)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<CityOpenResponseJE>>() {

                    @Override
                    public void onSuccess(List<CityOpenResponseJE> city) {
                        view.showOpenCities(true, city, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Failures carry null data, and the error code is dropped.
                        view.showOpenCities(false, null, message);
                    }
                }));
    }

    /**
     * Fetches the districts of the city with this name (the route takes the name, not the id) and
     * reports them through showDistricts.
     */
    @Override
    public void loadDistricts(String cityName) {
        addSubscription(ApiHolder.getApi().getCityDistricts(cityName)
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<CityDistrictResponseJE>>() {

                    @Override
                    public void onSuccess(List<CityDistrictResponseJE> city) {
                        // On success the district list goes to the view with an empty message; on
                        // failure, in onFail, the data is null.
                        view.showDistricts(true, city, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showDistricts(false, null, message);
                    }
                }));
    }

    /**
     * TextUtils.isEmpty treats null the same as "". So areaId "12" calls
     * getShopsByDistrict(cityId, "12"), while null or "" calls getShopsByCity(cityId), and both
     * share one unwrap and subscriber chain.
     */
    @Override
    public void loadCommunityInfos(String cityId, String areaId) {
        // Without an area, all communities of the city are loaded
        addSubscription((!TextUtils.isEmpty(areaId)
                ? ApiHolder.getApi().getShopsByDistrict(cityId, areaId)
                : ApiHolder.getApi().getShopsByCity(cityId))
                .compose(ResponseUnwrapper.unwrapResponse())
                .compose(SchedulerTransformer.applySchedulers())
                .subscribe(new ServerSubscriber<List<CityCommunityInfoResponseJE>>() {

                    @Override
                    public void onSuccess(List<CityCommunityInfoResponseJE> city) {
                        // The view cannot tell from this result whether the list is city-wide or
                        // for one district.
                        view.showCommunityInfos(true, city, "");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        view.showCommunityInfos(false, null, message);
                    }
                }));
    }
}
