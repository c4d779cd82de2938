package com.dorrorel.dinner.activity.callback;

import com.dorrorel.dinner.model.FeedbackResult;

/** Result of FeedbackService.submitFeedback, delivered on the main thread. */
public abstract class FeedbackCallback {

    public abstract void onSuccess(FeedbackResult result);

    public abstract void onFailure(String message);

    // the reply was not the expected type
    public abstract void onWrongType(Class<?> type);
}
