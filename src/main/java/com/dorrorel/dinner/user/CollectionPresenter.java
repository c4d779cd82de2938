/*
 * Loads the favourite foods and restaurants page by page and removes single favourites, passing
 * each result to the favourites view. A first-page request and its "more" counterpart hit the same
 * URL with the same page parameter. They differ only in which view callback receives the result,
 * so the caller chooses between replacing and appending by which method it calls. Failures are
 * sorted in two ways: first pages go through common, deletions through deleteFailed.
 */
package com.dorrorel.dinner.user;

import android.os.Handler;

import com.dorrorel.dinner.model.CanteenListResponse;
import com.dorrorel.dinner.model.FoodListResponse2;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Pages of the favourite foods and restaurants, and removing one of them. */
public class CollectionPresenter extends BasePresenter<CollectionContract.CollectionView> {

    public CollectionPresenter(CollectionContract.CollectionView view, Handler handler) {
        super(view, handler);
    }

    public void requestFoods(int page) {
        get(ApiUrls.getFavoriteFoodsUrl(), params("page", page), FoodListResponse2.class,
                (data, body) -> view.onFoodLoaded(data), (status, msg) -> {
                    if (!common(status, msg)) {
                        view.onFoodLoadFailed(msg);
                    }
                });
    }

    /**
     * Load-more failures go straight to onLoadMoreFailed with no login or connection check, so an
     * UNAUTHORIZED status here never reaches onAuthError.
     */
    public void requestMoreFoods(int page) {
        get(ApiUrls.getFavoriteFoodsUrl(), params("page", page), FoodListResponse2.class,
                (data, body) -> view.onMoreFoodsLoaded(data), (status, msg) -> view.onLoadMoreFailed(msg));
    }

    public void requestCanteens(int page) {
        get(ApiUrls.getFavoriteRestaurantsUrl(), params("page", page), CanteenListResponse.class,
                (data, body) -> view.onCanteenLoaded(data), (status, msg) -> {
                    if (!common(status, msg)) {
                        view.onCanteenLoadFailed(msg);
                    }
                });
    }

    public void requestMoreCanteens(int page) {
        get(ApiUrls.getFavoriteRestaurantsUrl(), params("page", page), CanteenListResponse.class,
                (data, body) -> view.onMoreCanteensLoaded(data), (status, msg) -> view.onLoadMoreFailed(msg));
    }

    public void deleteFood(int foodId) {
        post(ApiUrls.getUncollectFoodUrl(), params("food_id", foodId), String.class,
                (data, body) -> view.onDeleteSuccess(), this::deleteFailed);
    }

    public void deleteCanteen(int restaurantId) {
        post(ApiUrls.getRemoveFavoriteRestaurantUrl(), params("restaurant_id", restaurantId), String.class,
                (data, body) -> view.onDeleteSuccess(), this::deleteFailed);
    }

    /**
     * Deletions send UNAUTHORIZED to onAuthError, but a connection failure is handled like any
     * other status: its message goes to onDeleteFailed.
     */
    private void deleteFailed(int status, String msg) {
        if (status == UNAUTHORIZED) {
            view.onAuthError();
        } else {
            view.onDeleteFailed(msg);
        }
    }

    // login needed or no connection; true when handled
    private boolean common(int status, String msg) {
        if (status == UNAUTHORIZED) {
            view.onAuthError();
        } else if (status == NETWORK_ERROR) {
            view.onError(msg);
        } else {
            // Any other status falls through to false, so the caller reports onFoodLoadFailed or
            // onCanteenLoadFailed itself.
            return false;
        }
        return true;
    }
}
