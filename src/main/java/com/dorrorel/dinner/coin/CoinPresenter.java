/*
 * Presenter that turns view requests into HTTP calls through BasePresenter's get and post. Each
 * call parses the reply into the given class and routes it to one of two CoinContract callbacks.
 * Paging is left to the caller, which passes the page number each time.
 */
package com.dorrorel.dinner.coin;

import android.os.Handler;

import com.dorrorel.dinner.model.CoinResponse;
import com.dorrorel.dinner.model.PointsResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Coin (balance) and points history pages, and exchanging points for coin. */
public class CoinPresenter extends BasePresenter<CoinContract.CoinView> {

    public CoinPresenter(CoinContract.CoinView view, Handler handler) {
        super(view, handler);
    }

    /**
     * First-page load: its success and its error both use the first-load callbacks, so the view
     * can tell it apart from loadMoreCoinHistory, which hits the same URL.
     */
    public void loadCoinHistory(int page) {
        get(ApiUrls.getCoinLogUrl(), params("page", page), CoinResponse.class,
                (data, body) -> view.onCoinHistoryLoaded(data), (status, msg) -> view.onLoadError(msg));
    }

    /**
     * Same request as loadCoinHistory, but results go to onMoreCoinLoaded and failures to
     * onLoadMoreError.
     */
    public void loadMoreCoinHistory(int page) {
        get(ApiUrls.getCoinLogUrl(), params("page", page), CoinResponse.class,
                (data, body) -> view.onMoreCoinLoaded(data), (status, msg) -> view.onLoadMoreError(msg));
    }

    /**
     * Points counterpart of loadCoinHistory; it uses the points log URL and PointsResponse.
     */
    public void loadPointsHistory(int page) {
        get(ApiUrls.getPointsLogUrl(), params("page", page), PointsResponse.class,
                (data, body) -> view.onPointsHistoryLoaded(data), (status, msg) -> view.onLoadError(msg));
    }

    /**
     * Further pages of points history; errors go to onLoadMoreError, the same callback that coin
     * paging uses.
     */
    public void loadMorePointsHistory(int page) {
        get(ApiUrls.getPointsLogUrl(), params("page", page), PointsResponse.class,
                (data, body) -> view.onMorePointsLoaded(data), (status, msg) -> view.onLoadMoreError(msg));
    }

    /**
     * The amount is sent as a string. The parsed reply is ignored, and success only calls
     * onExchangeSuccess.
     */
    public void exchangePoints(String amount) {
        post(ApiUrls.getExchangePointsUrl(), params("amount", amount), String.class,
                (data, body) -> view.onExchangeSuccess(), (status, msg) -> view.onExchangeError(msg));
    }
}
