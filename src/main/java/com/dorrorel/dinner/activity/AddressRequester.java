package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.model.AddressListResponse;

/** Callbacks of AddressLoader (the saved addresses on ChoiceAddressActivity). */
public interface AddressRequester {

    interface AddressCallback {
        void onAddressesLoaded(AddressListResponse response);

        void onAddressesFailed(String message);
    }
}
