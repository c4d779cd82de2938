/*
 * Loads a restaurant's detail and adds it to or removes it from the favourites, reporting each
 * outcome to the detail view. Detail answers are split into an empty-result callback and a loaded
 * callback. Both favourite calls post restaurant_id and share one failure handler, which opens
 * login on an unauthorized status before passing the message on.
 */
package com.dorrorel.dinner.inCanteen;

import android.os.Handler;

import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.http.HttpRequest.RequestParams;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.response.CanteenDetailResponse;
import com.dorrorel.dinner.tools.ApiUrls;

/** A restaurant's detail page, and adding/removing it from the favourites. */
public class FavoritePresenter extends BasePresenter<CanteenDetailContract.CanteenDetailView> {

    public FavoritePresenter(CanteenDetailContract.CanteenDetailView view, Handler handler) {
        super(view, handler);
    }

    public void request(int kind, String url, RequestParams params) {
        send(kind, url, params, CanteenDetailResponse.class, (data, body) -> {
            // isEmpty is applied to the raw body rather than to the parsed data, and decides
            // between onEmptyResult and onCanteenLoaded.
            if (isEmpty(body)) {
                view.onEmptyResult();
            } else {
                view.onCanteenLoaded(data);
            }
        }, (status, msg) -> view.onLoadFailed(msg));
    }

    public void addFavorite(int restaurantId) {
        // String.class as the result type: the response content is not read; a success only
        // triggers onFavoriteChanged.
        post(ApiUrls.getAddFavoriteRestaurantUrl(), params("restaurant_id", restaurantId), String.class,
                (data, body) -> view.onFavoriteChanged(), this::favoriteFailed);
    }

    public void removeFavorite(int restaurantId) {
        post(ApiUrls.getRemoveFavoriteRestaurantUrl(), params("restaurant_id", restaurantId), String.class,
                (data, body) -> view.onFavoriteChanged(), this::favoriteFailed);
    }

    // not logged in: the login screen opens; the screen redoes the change on the login broadcast
    private void favoriteFailed(int status, String msg) {
        if (status == UNAUTHORIZED) {
            MulazimApplication.getInstance().goToLogin();
        }
        // Reached in the unauthorized case too, after the login screen has been opened, so the
        // view always hears of the failure.
        view.onFavoriteFailed(msg);
    }
}
