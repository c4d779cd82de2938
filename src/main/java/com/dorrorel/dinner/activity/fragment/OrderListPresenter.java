/*
 * Lists the user's orders, either for one date or for all dates, as a first page or a further
 * page, and deletes an order. The four public load methods only set two flags, date and more, for
 * one shared request. The outcome of that request picks one of six view callbacks.
 */
package com.dorrorel.dinner.activity.fragment;

import android.os.Handler;

import com.dorrorel.dinner.model.OrdersResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;
import com.dorrorel.dinner.util.ErrorMessages;

/** The user's orders (params page, and date "yyyy-MM-dd" for one day), and deleting an order. */
public class OrderListPresenter extends BasePresenter<OrdersListContract.OrdersListCallback> {

    public OrderListPresenter(OrdersListContract.OrdersListCallback view, Handler handler) {
        super(view, handler);
    }

    public void loadOrdersByDate(String date, int page) {
        load(date, page, false);
    }

    public void loadAllOrders(int page) {
        load(null, page, false);
    }

    public void loadMoreOrdersByDate(String date, int page) {
        load(date, page, true);
    }

    public void loadMoreAllOrders(int page) {
        load(null, page, true);
    }

    /**
     * A null date means all orders, and more marks a page that is appended to a list already
     * shown.
     */
    private void load(final String date, int page, final boolean more) {
        get(ApiUrls.getOrderListUrl(), params("page", page, "date", date), OrdersResponse.class, (data, body) -> {
            // An empty reply means no orders on a first load but the end of the list on a later
            // one. For example, loadMoreAllOrders(3) with nothing left calls onNoMoreData.
            if (isEmpty(body)) {
                if (more) {
                    view.onNoMoreData(ErrorMessages.getNoMoreDataMessage());
                } else {
                    view.onOrdersEmpty();
                }
            } else if (more) {
                if (date != null) {
                    view.onMoreTodayOrdersLoaded(data);
                } else {
                    view.onMoreAllOrdersLoaded(data);
                }
            } else if (date != null) {
                view.onTodayOrdersLoaded(data);
            } else {
                view.onAllOrdersLoaded(data);
            }
        }, (status, msg) -> view.onLoadFailed(msg));
    }

    public void deleteOrder(int orderId) {
        post(ApiUrls.getDeleteOrderUrl(), params("order_id", orderId), String.class,
                (data, body) -> view.onDeleteSuccess(), (status, msg) -> view.onDeleteFailed(msg));
    }
}
