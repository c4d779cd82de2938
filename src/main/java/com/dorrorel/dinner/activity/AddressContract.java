/*
 * Declares the two view interfaces the address presenters report to: one for the saved-address
 * list and its delete, and one for the address form's cascading pickers and saves.
 * AddressPresenter picks between them by constructor, and AddressPresenter2 uses only the form
 * one.
 */
package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.model.AddressListResponse;
import com.dorrorel.dinner.model.AreaResponse;
import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.StreetResponse;

/**
 * Views of the address presenters (AddressPresenter, AddressPresenter2). The presenters call the plural
 * forms; screens that implement the singular forms get them through the defaults.
 */
public interface AddressContract {

    /**
     * Used by AddressPresenter when it is built with a list callback; for an empty body
     * loadAddresses calls onEmpty and then onAddressesLoaded with the same response, so both
     * arrive.
     */
    interface AddressListCallback {
        void onAddressesLoaded(AddressListResponse response);

        void onEmpty();

        void onLoadError(String message);

        // delete succeeded / failed
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * Only onError is abstract, so it is the one method a form screen must write; every other
     * callback here does nothing unless overridden.
     */
    interface AddressView {
        default void onCitiesLoaded(CityResponse response) {
            onCityLoaded(response);
        }

        default void onAreasLoaded(AreaResponse response) {
            onAreaLoaded(response);
        }

        default void onStreetsLoaded(StreetResponse response) {
            onStreetLoaded(response);
        }

        /**
         * Buildings come as a StreetResponse, the same type as streets, because both are read from
         * the one place-list request.
         */
        default void onBuildingsLoaded(StreetResponse response) {
            onBuildingLoaded(response);
        }

        default void onCityLoaded(CityResponse response) {
        }

        default void onAreaLoaded(AreaResponse response) {
        }

        default void onStreetLoaded(StreetResponse response) {
        }

        default void onBuildingLoaded(StreetResponse response) {
        }

        default void onAddressAdded(AddAddressResponse response) {
        }

        /**
         * Turns a network failure into onError with the shared connection-error text, so a screen
         * that overrides only onError still shows a message.
         */
        default void onNetworkError() {
            onError(com.dorrorel.dinner.util.ErrorMessages.netConnectError());
        }

        void onError(String message);
    }
}
