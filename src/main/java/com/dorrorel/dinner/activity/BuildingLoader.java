/*
 * Fetches the city, area, street and building lists for the address pickers and reports them to an
 * AddressLoadListener. Each success first checks the raw body and may call onNoData, then still
 * delivers the parsed data. Every failure goes to onLoadFailed, whose default forwards to onError.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Cities, areas, streets and buildings for the address pickers (OnlySelectAddressActivity and its fragments). */
public class BuildingLoader extends BasePresenter<CityCallbacks.AddressLoadListener> {

    public BuildingLoader(CityCallbacks.AddressLoadListener view, Handler handler) {
        super(view, handler);
    }

    public void loadCities() {
        get(ApiUrls.getCityListUrl(), null, CityResponse.class, (data, body) -> {
            // onNoData is not an alternative to the loaded callback: an empty body triggers
            // onNoData and then onCitiesLoaded with the same data, so a view must cope with both.
            if (isEmpty(body)) {
                view.onNoData();
            }
            view.onCitiesLoaded(data);
        }, (status, msg) -> view.onLoadFailed(msg));
    }

    public void loadAreas(String cityId) {
        get(ApiUrls.getAreaListUrl(), params("city_id", cityId), AreaResponse.class, (data, body) -> {
            if (isEmpty(body)) {
                view.onNoData();
            }
            view.onAreasLoaded(data);
        }, (status, msg) -> view.onLoadFailed(msg));
    }

    /** type "street": streets of area parentId; "building": buildings of street parentId. */
    public void loadChildren(String parentId, final String type) {
        get(ApiUrls.getPlaceListUrl(), params("parent_id", parentId, "type", type), StreetResponse.class, (data, body) -> {
            if (isEmpty(body)) {
                view.onNoData();
            }
            // Only the exact string "building" selects onBuildingsLoaded; any other type falls to
            // onStreetsLoaded, which by default forwards to onStreetLoaded.
            if ("building".equals(type)) {
                view.onBuildingsLoaded(data);
            } else {
                view.onStreetsLoaded(data);
            }
        }, (status, msg) -> view.onLoadFailed(msg));
    }

    /**
     * Same request and callbacks as loadChildren, with the arguments in the same order.
     */
    public void loadAddressList(String parentId, String type) {
        loadChildren(parentId, type);
    }

    /**
     * Same request and callbacks as loadChildren.
     */
    public void load(String parentId, String type) {
        loadChildren(parentId, type);
    }
}
