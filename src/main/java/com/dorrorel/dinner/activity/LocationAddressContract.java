package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.model.MapAddressResponse;
import com.dorrorel.dinner.model.UserAddressResponse;

/** View of LocationAddressPresenter: buildings near a point or matching a keyword. */
public interface LocationAddressContract {

    interface AddressView {
        void onAddressListLoaded(UserAddressResponse response);

        void onMapAddressLoaded(MapAddressResponse response);

        void onLoadFailed(String message);

        void showMessage(String message);
    }
}
