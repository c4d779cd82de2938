/*
 * Drives the place-order screen. It loads order data such as time slots and the saved address,
 * reloads that data plus the restaurant's foods after the address changes, and submits the order.
 * For loading and submitting, the caller supplies kind, url and params. The reload builds its own
 * requests from restaurant_id and building_id. Order-data failures all go to onOrderDataError,
 * while submit failures are split by status.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.model.CartModels;
import com.dorrorel.dinner.model.OrderDataResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Order data (time slots, saved address), the restaurant's foods after an address change, and order creation. */
public class OrderPresenter extends BasePresenter<PlaceOrderContract.OrderCallback> {

    public OrderPresenter(PlaceOrderContract.OrderCallback view, Handler handler) {
        super(view, handler);
    }

    public void requestOrderData(int kind, String url, RequestParams params) {
        send(kind, url, params, OrderDataResponse.class, (data, body) -> view.onOrderDataLoaded(data),
                (status, msg) -> view.onOrderDataError(msg));
    }

    /** After the address changed: slots for the new building, then the foods' state and delivery there. */
    public void reloadOrderData(int restaurantId, String buildingId) {
        post(ApiUrls.getOrderDataUrl(), params("restaurant_id", restaurantId, "building_id", buildingId),
                OrderDataResponse.class, (data, body) -> {
                    // The foods request starts only after the order data has arrived and been
                    // shown, so a failed first request never loads foods. A failure of either
                    // request ends in onOrderDataError.
                    view.onOrderDataLoaded(data);
                    get(ApiUrls.getRestaurantUrl(), params("restaurant_id", restaurantId, "building_id", buildingId),
                            CartModels.class, (foods, b) -> view.onCartFoodsLoaded(foods),
                            (status, msg) -> view.onOrderDataError(msg));
                }, (status, msg) -> view.onOrderDataError(msg));
    }

    public void submitOrder(int kind, String url, RequestParams params) {
        send(kind, url, params, String.class, (data, body) -> view.onSubmitOrderSuccess(body), (status, msg) -> {
            // Network errors go to onRequestError; any other failure goes to onSubmitOrderError.
            if (status == NETWORK_ERROR) {
                view.onRequestError(msg);
            } else {
                view.onSubmitOrderError(msg);
            }
        });
    }
}
