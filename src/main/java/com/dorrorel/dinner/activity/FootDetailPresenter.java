package com.dorrorel.dinner.activity;

import android.os.Handler;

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
            if (isEmpty(body)) {
                view.onNoData();
            } else {
                view.onFoodLoaded(data);
            }
        }, (status, msg) -> view.onFoodLoadError(msg));
    }

    public void collectFood(int foodId) {
        post(ApiUrls.getCollectFoodUrl(), params("food_id", foodId), String.class,
                (data, body) -> view.onCollectSucceeded(), (status, msg) -> view.onCollectFailed(msg));
    }

    public void uncollectFood(int foodId) {
        post(ApiUrls.getUncollectFoodUrl(), params("food_id", foodId), String.class,
                (data, body) -> view.onCollectSucceeded(), (status, msg) -> view.onCollectFailed(msg));
    }
}
