/*
 * Serves two screens from one class: the view is held as a plain Object, and the constructor used
 * decides which view contract it really is. List requests cast it to AddressListCallback through
 * list(), form requests to AddressView through form(). Calling a form method on a presenter built
 * with a list callback, or the reverse, fails with a ClassCastException inside the response
 * callback. Form requests share fail(), which separates network errors from server messages; list
 * requests pass the message straight through.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AddressListResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/**
 * Saved addresses of the user (list, delete) for MyAddressAcitivity and the city -> area -> street ->
 * building cascade plus add/update for AddNewAddressActivity.
 */
public class AddressPresenter extends BasePresenter<Object> {

    public AddressPresenter(AddressContract.AddressView view, Handler handler) {
        super(view, handler);
    }

    public AddressPresenter(AddressContract.AddressListCallback view, Handler handler) {
        super(view, handler);
    }

    /**
     * Cast on every call instead of once, because the view field is typed Object to accept either
     * contract.
     */
    private AddressContract.AddressListCallback list() {
        return (AddressContract.AddressListCallback) view;
    }

    private AddressContract.AddressView form() {
        return (AddressContract.AddressView) view;
    }

    /**
     * Sends the page, a fixed limit of 10 and the canteen id as restaurant_id.
     */
    public void loadAddresses(int page, int canteenId) {
        get(ApiUrls.getAddressListUrl(), params("page", page, "limit", 10, "restaurant_id", canteenId),
                AddressListResponse.class, (data, body) -> {
                    // An empty body is reported through onEmpty, but the code falls through, so
                    // onAddressesLoaded still follows with the same data.
                    if (isEmpty(body)) {
                        list().onEmpty();
                    }
                    list().onAddressesLoaded(data);
                }, (status, msg) -> list().onLoadError(msg));
    }

    /**
     * The response is read as a String and not inspected; any success reaches onSuccess, any
     * failure onFailure with the message.
     */
    public void deleteAddress(int addressId) {
        post(ApiUrls.getDeleteAddressUrl(), params("id", addressId), String.class,
                (data, body) -> list().onSuccess(), (status, msg) -> list().onFailure(msg));
    }

    /**
     * Cities take no parameters, so null is passed as the parameter set.
     */
    public void loadCities() {
        get(ApiUrls.getCityListUrl(), null, CityResponse.class, (data, body) -> form().onCitiesLoaded(data), this::fail);
    }

    public void loadAreas(String cityId) {
        get(ApiUrls.getAreaListUrl(), params("city_id", cityId), AreaResponse.class,
                (data, body) -> form().onAreasLoaded(data), this::fail);
    }

    /** type "street": streets of area parentId; "building": buildings of street parentId. */
    public void loadPlaces(String parentId, final String type) {
        get(ApiUrls.getPlaceListUrl(), params("parent_id", parentId, "type", type), StreetResponse.class, (data, body) -> {
            // Only the exact string "building" selects buildings; any other type, null included,
            // is reported as streets.
            if ("building".equals(type)) {
                form().onBuildingsLoaded(data);
            } else {
                form().onStreetsLoaded(data);
            }
        }, this::fail);
    }

    public void addAddress(String name, String phone, String buildingId, String address) {
        post(ApiUrls.getAddAddressUrl(), params("name", name, "tel", phone, "building_id", buildingId, "address", address),
                AddAddressResponse.class, (data, body) -> form().onAddressAdded(data), this::fail);
    }

    /**
     * Update posts to its own URL with the address id added, yet answers through onAddressAdded
     * like addAddress, so the view cannot tell the two apart from the callback alone.
     */
    public void updateAddress(String name, String phone, String buildingId, String address, int addressId) {
        post(ApiUrls.getUpdateAddressUrl(), params("id", addressId, "name", name, "tel", phone, "building_id", buildingId,
                "address", address), AddAddressResponse.class, (data, body) -> form().onAddressAdded(data), this::fail);
    }

    /**
     * Only status NETWORK_ERROR goes to onNetworkError, whose default shows the connection-error
     * text; every other failure shows the server's message through onError.
     */
    private void fail(int status, String msg) {
        if (status == NETWORK_ERROR) {
            form().onNetworkError();
        } else {
            form().onError(msg);
        }
    }
}
