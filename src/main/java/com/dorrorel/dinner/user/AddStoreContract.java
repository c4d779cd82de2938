package com.dorrorel.dinner.user;

import com.dorrorel.dinner.model.AddressLoader;
import com.dorrorel.dinner.model.CityResponse;

/** View of AddStorePresenter (AddStoreActivity: apply to open a store). */
public interface AddStoreContract {

    interface Callback {
        // license and business-type options
        void onStoreInfoLoaded(AddressLoader response);

        void onLoadError(String message);

        void onCitiesLoaded(CityResponse response);

        void onAddSuccess();

        void onAddError(String message);
    }
}
