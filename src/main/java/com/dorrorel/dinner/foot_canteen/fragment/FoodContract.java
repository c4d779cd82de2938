package com.dorrorel.dinner.foot_canteen.fragment;

import com.dorrorel.dinner.entity.FoodResponse2;

/** View of foot_canteen.fragment.FoodPresenter (FoodFragment). */
public interface FoodContract {

    interface FoodView {
        void onFoodDataLoaded(FoodResponse2 response);

        void onMoreFoodLoaded(FoodResponse2 response);

        // no further page
        void onLoadFailed();

        // a first page failed: error view
        void showErrorMessage2(String message);

        // a further page failed: toast
        void showMessage(String message);
    }
}
