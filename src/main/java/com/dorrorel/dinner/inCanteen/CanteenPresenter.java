/*
 * Fetches one restaurant's menu and forwards the parsed CartModels to the view, or only the
 * failure message on error.
 */
package com.dorrorel.dinner.inCanteen;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.model.CartModels;
import com.dorrorel.dinner.presenter.BasePresenter;

/** One restaurant's menu (foods, food types, delivery) for SinggleCanteenActivity. */
public class CanteenPresenter extends BasePresenter<CanteenContract.CanteenView> {

    public CanteenPresenter(Handler handler, CanteenContract.CanteenView view) {
        super(view, handler);
    }

    /**
     * kind and url go to BasePresenter.send unchanged; the status code of a failure is dropped
     * here and only the message reaches the view.
     */
    public void request(int kind, String url, RequestParams params) {
        send(kind, url, params, CartModels.class, (data, body) -> view.onCanteenLoaded(data),
                (status, msg) -> view.onLoadFailed(msg));
    }
}
