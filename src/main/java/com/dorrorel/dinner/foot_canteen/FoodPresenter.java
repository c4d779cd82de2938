/*
 * Fetches the foods of one kind with a GET that carries the kind id. It reports the empty state
 * for an empty body, the parsed reply otherwise, and the failure message on error.
 */
package com.dorrorel.dinner.foot_canteen;

import android.os.Handler;

import com.dorrorel.dinner.model.FoodListResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** The foods of one kind (DetailedFoodsActivity). */
public class FoodPresenter extends BasePresenter<FoodsContract.Callback> {

    public FoodPresenter(FoodsContract.Callback view, Handler handler) {
        super(view, handler);
    }

    public void loadFoods(int kindId) {
        get(ApiUrls.getFoodsByKindUrl(), params("id", kindId), FoodListResponse.class, (data, body) -> {
            // Emptiness is judged by isEmpty on the raw body string, not on the parsed object.
            if (isEmpty(body)) {
                view.showEmpty();
            } else {
                view.onDataLoaded(data);
            }
        }, (status, msg) -> view.showError(msg));
    }
}
