/*
 * Callbacks the place-order screen receives for order data, the restaurant's foods and order
 * submission.
 */
package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.model.CartModels;
import com.dorrorel.dinner.model.OrderDataResponse;

/** View of OrderPresenter (PlaceOrderDetailActivity). */
public interface PlaceOrderContract {

    interface OrderCallback {
        void onOrderDataLoaded(OrderDataResponse response);

        void onOrderDataError(String message);

        /**
         * Follows onOrderDataLoaded after an address change.
         */
        void onCartFoodsLoaded(CartModels response);

        // raw CreateOrderResponse JSON, handed on to PayActivity
        void onSubmitOrderSuccess(String createOrderJson);

        void onSubmitOrderError(String message);

        /**
         * Only submit failures caused by the network arrive here.
         */
        void onRequestError(String message);
    }
}
