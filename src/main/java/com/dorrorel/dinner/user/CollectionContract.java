/*
 * Callbacks for the favourites screen, kept apart per list (foods, restaurants): first-page
 * results and failures, appended pages, shared load-more and delete outcomes, and login and
 * connection errors. For first pages, CollectionPresenter sends UNAUTHORIZED and NETWORK_ERROR
 * statuses to onAuthError and onError instead of the per-list failure callbacks.
 */
package com.dorrorel.dinner.user;

import com.dorrorel.dinner.model.CanteenListResponse;
import com.dorrorel.dinner.model.FoodListResponse2;

/** View of CollectionPresenter (MyCollectionActivity: favourite foods and restaurants). */
public interface CollectionContract {

    interface CollectionView {
        void onFoodLoaded(FoodListResponse2 response);

        void onMoreFoodsLoaded(FoodListResponse2 response);

        void onFoodLoadFailed(String message);

        void onCanteenLoaded(CanteenListResponse response);

        void onMoreCanteensLoaded(CanteenListResponse response);

        void onCanteenLoadFailed(String message);

        void onLoadMoreFailed(String message);

        void onDeleteSuccess();

        void onDeleteFailed(String message);

        // login needed (status 401)
        void onAuthError();

        // no connection
        void onError(String message);
    }
}
