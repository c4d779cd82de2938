/*
 * Sends restaurant-list requests through the base presenter, using the kind, url and params the
 * caller chooses, and parses them as CanteenResponse; the two methods differ only in which view
 * callbacks receive the outcome.
 */
package com.dorrorel.dinner.foot_canteen.fragment;

import android.os.Handler;

import com.dorrorel.dinner.entity.CanteenResponse;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.presenter.BasePresenter;

/** Restaurant list pages with the category filters (CanteenFragment). */
public class CanteenPresenter extends BasePresenter<CanteenContract.CanteenView> {

    public CanteenPresenter(CanteenContract.CanteenView view, Handler handler) {
        super(view, handler);
    }

    public void requestData(int kind, String url, RequestParams params) {
        send(kind, url, params, CanteenResponse.class, (data, body) -> view.onCanteenDataLoaded(data),
                (status, msg) -> view.showErrorView(msg));
    }

    /**
     * Unlike the food list, no emptiness check is made here, so an empty further page still
     * reaches onMoreDataLoaded.
     */
    public void requestMore(int kind, String url, RequestParams params) {
        send(kind, url, params, CanteenResponse.class, (data, body) -> view.onMoreDataLoaded(data),
                (status, msg) -> view.showMessage(msg));
    }
}
