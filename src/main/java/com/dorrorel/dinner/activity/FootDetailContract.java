/*
 * Callbacks of the food detail presenter: loading the food, an empty result, and the collect
 * action's outcome.
 */
package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.model.FoodDetailResponse;

/** View of FootDetailPresenter (FootDetailedActivity). */
public interface FootDetailContract {

    interface FootDetailView {
        void onFoodLoaded(FoodDetailResponse response);

        void onNoData();

        void onFoodLoadError(String message);

        void onCollectSucceeded();

        void onCollectFailed(String message);
    }
}
