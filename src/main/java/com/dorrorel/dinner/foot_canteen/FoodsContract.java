/*
 * FoodPresenter ends every load with exactly one of these three calls: data, empty, or an error
 * message.
 */
package com.dorrorel.dinner.foot_canteen;

import com.dorrorel.dinner.model.FoodListResponse;

/** View of foot_canteen.FoodPresenter (DetailedFoodsActivity). */
public interface FoodsContract {

    interface Callback {
        void onDataLoaded(FoodListResponse response);

        void showEmpty();

        void showError(String message);
    }
}
