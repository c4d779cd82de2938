/*
 * Callbacks that CoinPresenter uses to report to its view. First-page and further-page loads of
 * coin and points history arrive on separate methods, load errors are split the same way, and
 * exchanging points has its own success and error callbacks.
 */
package com.dorrorel.dinner.coin;

import com.dorrorel.dinner.model.CoinResponse;
import com.dorrorel.dinner.model.PointsResponse;

/** View of CoinPresenter (MyCoinActivity). */
public interface CoinContract {

    interface CoinView {
        void onCoinHistoryLoaded(CoinResponse response);

        void onMoreCoinLoaded(CoinResponse response);

        void onPointsHistoryLoaded(PointsResponse response);

        void onMorePointsLoaded(PointsResponse response);

        void onLoadError(String message);

        void onLoadMoreError(String message);

        void onExchangeSuccess();

        void onExchangeError(String message);
    }
}
