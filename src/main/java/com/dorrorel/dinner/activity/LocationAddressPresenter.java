/*
 * Finds delivery buildings either around a latitude and longitude or by a search keyword, and
 * hands each result type to its own view callback. Both lookups share one failure path.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.model.MapAddressResponse;
import com.dorrorel.dinner.model.UserAddressResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Buildings near a map point / location fix, and buildings found by a keyword. */
public class LocationAddressPresenter extends BasePresenter<LocationAddressContract.AddressView> {

    public LocationAddressPresenter(LocationAddressContract.AddressView view, Handler handler) {
        super(view, handler);
    }

    /**
     * page picks one page of the nearby results; the keyword search sends no page.
     */
    public void requestAddresses(double lat, double lng, int page) {
        get(ApiUrls.getNearbyBuildingsUrl(), params("lat", lat, "lng", lng, "page", page), UserAddressResponse.class,
                (data, body) -> view.onAddressListLoaded(data), this::fail);
    }

    public void searchAddress(String key) {
        get(ApiUrls.getSearchBuildingsUrl(), params("key", key), MapAddressResponse.class,
                (data, body) -> view.onMapAddressLoaded(data), this::fail);
    }

    /**
     * The failure message goes to both onLoadFailed and showMessage, in that order, whatever the
     * status.
     */
    private void fail(int status, String msg) {
        view.onLoadFailed(msg);
        view.showMessage(msg);
    }
}
