/*
 * Forwards a caller-built request to send and reports the parsed random-food response or the error
 * message to a FoodContract.Callback.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.response.FoodResponse;

/** Asks for a random food near the building (ShakeActivity). */
public class FoodRequester extends BasePresenter<FoodContract.Callback> {

    /**
     * Takes the handler before the view, the reverse of the super constructor's order.
     */
    public FoodRequester(Handler handler, FoodContract.Callback view) {
        super(view, handler);
    }

    /**
     * kind, url and params are passed to send unchanged.
     */
    public void request(int kind, String url, RequestParams params) {
        send(kind, url, params, FoodResponse.class, (data, body) -> view.onFoodLoaded(data),
                (status, msg) -> view.showError(msg));
    }

    public void cancel() {
        release();
    }
}
