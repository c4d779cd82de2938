/*
 * Posts the feedback form and reports to a callback passed with each call instead of to the
 * presenter's view.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;
import android.os.Looper;

import com.dorrorel.dinner.activity.callback.FeedbackCallback;
import com.dorrorel.dinner.model.FeedbackResult;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Sends the old feedback form (phone, content). */
public class FeedbackService extends BasePresenter<Object> {

    /**
     * Has no screen of its own, so a bare Object is the view and callbacks run on a main-looper
     * Handler; results go to the per-call callback.
     */
    public FeedbackService() {
        super(new Object(), new Handler(Looper.getMainLooper()));
    }

    public void submitFeedback(String phone, String content, final FeedbackCallback callback) {
        // The response is fetched as raw text and parsed here with GSON.
        post(ApiUrls.getFeedbackUrl(), params("mobile", phone, "content", content), String.class, (data, body) -> {
            FeedbackResult result;
            try {
                result = GSON.fromJson(body, FeedbackResult.class);
            } catch (RuntimeException e) {
                // A body GSON cannot parse goes to onWrongType instead, and the return keeps
                // onSuccess from also firing.
                callback.onWrongType(FeedbackResult.class);
                return;
            }
            callback.onSuccess(result);
        }, (status, msg) -> callback.onFailure(msg));
    }
}
