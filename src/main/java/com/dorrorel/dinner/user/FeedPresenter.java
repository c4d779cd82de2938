/*
 * Loads pages of the feedback conversation and sends new messages, reporting to a
 * FootDetailPresenter.FeedView. A successful send only calls onRefresh with no data, so the view
 * has to reload the chat itself. Send failures go to showError and load failures go to
 * onLoadFailed.
 */
package com.dorrorel.dinner.user;

import android.os.Handler;

import com.dorrorel.dinner.model.FeedResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** The feedback chat with the service: load the messages, send one. */
public class FeedPresenter extends BasePresenter<FootDetailPresenter.FeedView> {

    public FeedPresenter(FootDetailPresenter.FeedView view, Handler handler) {
        super(view, handler);
    }

    public void loadFeedback(int page) {
        get(ApiUrls.getFeedListUrl(), params("page", page), FeedResponse.class, (data, body) -> view.onFeedLoaded(data),
                (status, msg) -> view.onLoadFailed(msg));
    }

    public void sendFeedback(String content) {
        post(ApiUrls.getSendFeedUrl(), params("content", content), String.class, (data, body) -> view.onRefresh(),
                (status, msg) -> view.showError(msg));
    }
}
