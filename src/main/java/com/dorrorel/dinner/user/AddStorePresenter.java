package com.dorrorel.dinner.user;

import android.os.Handler;

import com.dorrorel.dinner.model.AddressLoader;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Options and cities for the store application, and sending it. */
public class AddStorePresenter extends BasePresenter<AddStoreContract.Callback> {

    public AddStorePresenter(AddStoreContract.Callback view, Handler handler) {
        super(view, handler);
    }

    public void loadStoreInfo() {
        get(ApiUrls.getStoreOptionsUrl(), null, AddressLoader.class, (data, body) -> view.onStoreInfoLoaded(data),
                (status, msg) -> view.onLoadError(msg));
    }

    public void loadCities() {
        // onLoadError hides the license list; a city failure ends the loading with a toast instead
        get(ApiUrls.getCityListUrl(), null, CityResponse.class, (data, body) -> view.onCitiesLoaded(data),
                (status, msg) -> view.onAddError(msg));
    }

    /** licenseIds: the chosen license ids joined with the Arabic comma, e.g. "3،7". */
    public void addStore(int cityId, String storeName, String storeAddress, int typeId, String licenseIds,
                         String userName, String userPhone) {
        post(ApiUrls.getAddStoreUrl(), params("city_id", cityId, "name", storeName, "address", storeAddress,
                "type_id", typeId, "license_ids", licenseIds, "user_name", userName, "mobile", userPhone), String.class,
                (data, body) -> view.onAddSuccess(), (status, msg) -> view.onAddError(msg));
    }
}
