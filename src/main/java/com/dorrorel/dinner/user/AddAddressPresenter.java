/*
 * Sends a new or edited delivery address to the server and reports the outcome to the address
 * screen's view. Both save overloads post the same four fields under the server's names (name,
 * tel, building_id, address). The edit overload also sends the id and posts to a different URL.
 * Both pass success to onAddSuccess and the message of any failure to onError.
 */
package com.dorrorel.dinner.user;

import android.os.Handler;

import com.dorrorel.dinner.model.AddAddressResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Adds a new address, or updates the one with addressId. */
public class AddAddressPresenter extends BasePresenter<AddressContract.View> {

    public AddAddressPresenter(AddressContract.View view, Handler handler) {
        super(view, handler);
    }

    public void save(String name, String phone, String buildingId, String detail) {
        post(ApiUrls.getAddAddressUrl(), params("name", name, "tel", phone, "building_id", buildingId, "address", detail),
                AddAddressResponse.class, (data, body) -> view.onAddSuccess(data), (status, msg) -> view.onError(msg));
    }

    public void save(String name, String phone, String buildingId, String detail, int addressId) {
        post(ApiUrls.getUpdateAddressUrl(), params("id", addressId, "name", name, "tel", phone, "building_id", buildingId,
                "address", detail), AddAddressResponse.class, (data, body) -> view.onAddSuccess(data),
                (status, msg) -> view.onError(msg));
    }
}
