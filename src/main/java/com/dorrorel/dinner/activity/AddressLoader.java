/*
 * Requests one page of the user's saved addresses and hands the parsed list or the failure message
 * to an AddressCallback.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.model.AddressListResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Loads the user's saved addresses, a page of 10, for ChoiceAddressActivity. */
public class AddressLoader extends BasePresenter<AddressRequester.AddressCallback> {

    public AddressLoader(AddressRequester.AddressCallback view, Handler handler) {
        super(view, handler);
    }

    /**
     * Limit is fixed at 10 and no restaurant_id is sent; there is no empty-body check, so an empty
     * list arrives as an ordinary onAddressesLoaded.
     */
    public void load(int page) {
        get(ApiUrls.getAddressListUrl(), params("page", page, "limit", 10), AddressListResponse.class,
                (data, body) -> view.onAddressesLoaded(data), (status, msg) -> view.onAddressesFailed(msg));
    }
}
