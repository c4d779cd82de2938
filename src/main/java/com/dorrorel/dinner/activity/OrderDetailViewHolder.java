package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.model.OrderResponse;

/** View of OrderDetailPresenter (MyOrdersDetailActivity). */
public interface OrderDetailViewHolder {

    interface OrderDetailView {
        void onOrderLoaded(OrderResponse response);

        // the order could not be loaded: the message goes to the error view
        void onOrderCreated(String message);

        void onCancelSuccess();

        // createOrderJson for PayActivity; status 0 refills the cart from the loaded order
        void onPayConfirmed(String createOrderJson, int status);

        void onError(String message);
    }
}
