/*
 * Callbacks for order-list loads and deletion. The Today methods receive date-filtered pages
 * whatever the date, and the All methods receive unfiltered ones.
 */
package com.dorrorel.dinner.activity.fragment;

import com.dorrorel.dinner.model.OrdersResponse;

/** View of OrderListPresenter (FragmentOrders): orders of one day or all orders, paged. */
public interface OrdersListContract {

    interface OrdersListCallback {
        void onTodayOrdersLoaded(OrdersResponse response);

        void onAllOrdersLoaded(OrdersResponse response);

        void onMoreTodayOrdersLoaded(OrdersResponse response);

        void onMoreAllOrdersLoaded(OrdersResponse response);

        /**
         * An empty first load; onNoMoreData is an empty later page.
         */
        void onOrdersEmpty();

        void onNoMoreData(String message);

        void onLoadFailed(String message);

        void onDeleteSuccess();

        void onDeleteFailed(String message);
    }
}
