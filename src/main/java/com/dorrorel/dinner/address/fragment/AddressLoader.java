/*
 * Requests the address tree through BasePresenter.get with no parameters and routes the result to
 * the view. Parsed AddressData goes to onAddressDataLoaded, a NETWORK_ERROR status to
 * showNetworkError, and any other failure to onLoadFailed with its message.
 */
package com.dorrorel.dinner.address.fragment;

import android.os.Handler;

import com.dorrorel.dinner.model.AddressData;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Loads the whole city -> area tree (names in the request language) for AddressOneFragment. */
public class AddressLoader extends BasePresenter<AddressCallbacks.AddressDataListener> {

    public AddressLoader(AddressCallbacks.AddressDataListener view, Handler handler) {
        super(view, handler);
    }

    public void load() {
        get(ApiUrls.getAddressTreeUrl(), null, AddressData.class, (data, body) -> view.onAddressDataLoaded(data),
                (status, msg) -> {
                    // Network failures get their own view state instead of the message text.
                    if (status == NETWORK_ERROR) {
                        view.showNetworkError();
                    } else {
                        view.onLoadFailed(msg);
                    }
                });
    }
}
