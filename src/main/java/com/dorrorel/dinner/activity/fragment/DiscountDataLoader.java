/*
 * Loads discounted foods page by page. The first page and the following ones have separate calls,
 * so an empty reply can mean either no discounts at all or the end of the list.
 */
package com.dorrorel.dinner.activity.fragment;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.model.DiscountResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.util.ErrorMessages;

/** Pages of discounted foods (params building_id, page). */
public class DiscountDataLoader extends BasePresenter<DiscountContract.DiscountView> {

    public DiscountDataLoader(DiscountContract.DiscountView view, Handler handler) {
        super(view, handler);
    }

    public void requestFirstPage(int kind, String url, RequestParams params) {
        send(kind, url, params, DiscountResponse.class, (data, body) -> {
            // An empty first page shows the shared empty-data message instead of a list.
            if (isEmpty(body)) {
                view.onEmpty(ErrorMessages.getEmptyDataMessage());
            } else {
                view.onFirstPageLoaded(data);
            }
        }, (status, msg) -> view.onLoadFailed(msg));
    }

    public void requestNextPage(int kind, String url, RequestParams params) {
        send(kind, url, params, DiscountResponse.class, (data, body) -> {
            // An empty later page signals the end of the list, not an error.
            if (isEmpty(body)) {
                view.onNoMoreData();
            } else {
                view.onNextPageLoaded(data);
            }
        }, (status, msg) -> view.onLoadFailed(msg));
    }
}
