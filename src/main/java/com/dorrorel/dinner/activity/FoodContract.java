package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.response.FoodResponse;

/** View of FoodRequester (the shake screen's random food). */
public interface FoodContract {

    interface Callback {
        void onFoodLoaded(FoodResponse response);

        void showError(String message);
    }
}
