/*
 * Callbacks the address screen implements so it can be told about save results and about the city,
 * area, street and building lists. In the shown presenter code only onAddSuccess and onError are
 * called.
 */
package com.dorrorel.dinner.user;

import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;

/** View of AddAddressPresenter (AddAddressActivity). */
public interface AddressContract {

    interface View {
        void onAddSuccess(AddAddressResponse response);

        void onError(String message);

        void onCityLoaded(CityResponse response);

        void onAreaLoaded(AreaResponse response);

        void onStreetLoaded(StreetResponse response);

        void onBuildingLoaded(StreetResponse response);

        void onComplete();
    }
}
