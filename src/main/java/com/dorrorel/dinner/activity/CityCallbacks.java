package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;

/**
 * Callbacks of BuildingLoader. Each screen implements a different subset, so all but the city and
 * building lists have defaults; failures go to onLoadFailed, which falls back to onError.
 */
public interface CityCallbacks {

    interface AddressLoadListener {
        void onCitiesLoaded(CityResponse response);

        void onBuildingsLoaded(StreetResponse response);

        default void onAreasLoaded(AreaResponse response) {
        }

        default void onStreetsLoaded(StreetResponse response) {
            onStreetLoaded(response);
        }

        default void onStreetLoaded(StreetResponse response) {
        }

        default void onLoadFailed(String message) {
            onError(message);
        }

        default void onError(String message) {
        }

        default void onNoData() {
        }

        // Not called by BuildingLoader; declared for the screens that implement them.
        default void onAddAddressResult(AddAddressResponse response) {
        }

        default void onAddressAdded(AddAddressResponse response) {
        }

        default void onAreaLoaded(AddAddressResponse response) {
        }

        default void onCityDataLoaded(AreaResponse response) {
        }

        default void onCitySelected(String cityName) {
        }

        default void onDataCleared() {
        }

        default void onErrorMessage(String message) {
        }

        default void onLoadSuccess(String message) {
        }

        default void onRetry() {
        }
    }
}
