/*
 * Loads one order by id and date, cancels it, or places it again. Each call sends one request. The
 * re-order reply's raw body goes straight to the view with status 0 for the payment screen.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.model.OrderResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Order detail, cancel, and "order again" (answers with CreateOrderResponse JSON for paying again). */
public class OrderDetailPresenter extends BasePresenter<OrderDetailViewHolder.OrderDetailView> {

    public OrderDetailPresenter(OrderDetailViewHolder.OrderDetailView view, Handler handler) {
        super(view, handler);
    }

    /**
     * A load failure goes to onOrderCreated, which the view contract uses as its load-error path.
     */
    public void loadOrderDetail(String orderId, String date) {
        get(ApiUrls.getOrderDetailUrl(), params("order_id", orderId, "date", date), OrderResponse.class,
                (data, body) -> view.onOrderLoaded(data), (status, msg) -> view.onOrderCreated(msg));
    }

    public void cancelOrder(String orderId) {
        post(ApiUrls.getCancelOrderUrl(), params("order_id", orderId), String.class,
                (data, body) -> view.onCancelSuccess(), (status, msg) -> view.onError(msg));
    }

    /**
     * Cancel and re-order failures both end in onError.
     */
    public void orderAgain(String orderId) {
        post(ApiUrls.getOrderAgainUrl(), params("order_id", orderId), String.class,
                (data, body) -> view.onPayConfirmed(body, 0), (status, msg) -> view.onError(msg));
    }
}
