/*
 * Groups the listener that AddressLoader reports to: loaded tree data, a failure message, or a
 * network error.
 */
package com.dorrorel.dinner.address.fragment;

import com.dorrorel.dinner.model.AddressData;

/** Callbacks of address.fragment.AddressLoader (the city/area tree). */
public interface AddressCallbacks {

    interface AddressDataListener {
        void onAddressDataLoaded(AddressData data);

        void onLoadFailed(String message);

        void showNetworkError();
    }
}
