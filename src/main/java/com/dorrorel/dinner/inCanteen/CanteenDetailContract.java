/*
 * Callbacks through which the detail presenter reports a restaurant's details, an empty answer or
 * a failure, and how a favourite change ended.
 */
package com.dorrorel.dinner.inCanteen;

import com.dorrorel.dinner.response.CanteenDetailResponse;

/** View of FavoritePresenter (CanteenDetailedActivity). */
public interface CanteenDetailContract {

    interface CanteenDetailView {
        void onCanteenLoaded(CanteenDetailResponse response);

        void onEmptyResult();

        void onLoadFailed(String message);

        void onFavoriteChanged();

        void onFavoriteFailed(String message);
    }
}
