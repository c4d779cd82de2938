package com.dorrorel.dinner.user;

import com.dorrorel.dinner.model.FeedResponse;

/** Holder of the feedback chat's view (MyFeedActivity), served by FeedPresenter. */
public interface FootDetailPresenter {

    interface FeedView {
        void onFeedLoaded(FeedResponse response);

        void onLoadFailed(String message);

        // a message was sent: reload the chat
        void onRefresh();

        void showError(String message);
    }
}
