/*
 * Loads one food's detail and adds it to or removes it from the favourites, reporting each outcome
 * to the view. Each public method sends one request keyed by food_id. The detail load tells an
 * empty reply from a filled one. Both favourite calls share one failure handler, which also opens
 * the login screen on an unauthorized answer.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.model.FoodDetailResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** One food's detail, and adding/removing it from the favourites. */
public class FootDetailPresenter extends BasePresenter<FootDetailContract.FootDetailView> {

    public FootDetailPresenter(FootDetailContract.FootDetailView view, Handler handler) {
        super(view, handler);
    }

    public void fetchFoodDetail(int foodId) {
        get(ApiUrls.getFoodDetailUrl(), params("food_id", foodId), FoodDetailResponse.class, (data, body) -> {
            // An empty reply body is reported as no data instead of being passed to onFoodLoaded.
            if (isEmpty(body)) {
                view.onNoData();
            } else {
                view.onFoodLoaded(data);
            }
        }, (status, msg) -> view.onFoodLoadError(msg));
    }

    public void collectFood(int foodId) {
        post(ApiUrls.getCollectFoodUrl(), params("food_id", foodId), String.class,
                (data, body) -> view.onCollectSucceeded(), this::collectFailed);
    }

    public void uncollectFood(int foodId) {
        post(ApiUrls.getUncollectFoodUrl(), params("food_id", foodId), String.class,
                (data, body) -> view.onCollectSucceeded(), this::collectFailed);
    }

    // not logged in: the login screen opens; the screen redoes the change on the login broadcast
    private void collectFailed(int status, String msg) {
        if (status == UNAUTHORIZED) {
            MulazimApplication.getInstance().goToLogin();
        }
        // The view hears of the failure in every case, also after the login redirect.
        view.onCollectFailed(msg);
    }
}
