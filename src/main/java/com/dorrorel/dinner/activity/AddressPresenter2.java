/*
 * Runs the city, area, street and building cascade for an AddressContract.AddressView. Unlike
 * AddressPresenter it has no add or update and does not separate network errors: each failure
 * passes its message straight to onError.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** City -> area -> street -> building cascade of SelectAddressActivity. */
public class AddressPresenter2 extends BasePresenter<AddressContract.AddressView> {

    public AddressPresenter2(AddressContract.AddressView view, Handler handler) {
        super(view, handler);
    }

    public void loadCities() {
        get(ApiUrls.getCityListUrl(), null, CityResponse.class, (data, body) -> view.onCitiesLoaded(data),
                (status, msg) -> view.onError(msg));
    }

    public void loadAreas(String cityId) {
        get(ApiUrls.getAreaListUrl(), params("city_id", cityId), AreaResponse.class,
                (data, body) -> view.onAreasLoaded(data), (status, msg) -> view.onError(msg));
    }

    /**
     * The type string is sent to the server as given; on success only "building" goes to
     * onBuildingsLoaded, anything else to onStreetsLoaded.
     */
    public void loadChildren(String parentId, final String type) {
        get(ApiUrls.getPlaceListUrl(), params("parent_id", parentId, "type", type), StreetResponse.class, (data, body) -> {
            if ("building".equals(type)) {
                view.onBuildingsLoaded(data);
            } else {
                view.onStreetsLoaded(data);
            }
        }, (status, msg) -> view.onError(msg));
    }
}
