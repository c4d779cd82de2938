package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** Sends whether a help topic was understood (1) or not (0). */
public class HelpDetailPresenter extends BasePresenter<HelpDetailContract.HelpDetailView> {

    public HelpDetailPresenter(HelpDetailContract.HelpDetailView view, Handler handler) {
        super(view, handler);
    }

    public void submitFeedback(int understood, int id) {
        // The view has no success callback: its message callback shows the server's reply and ends the progress.
        post(ApiUrls.getHelpFeedbackUrl(), params("id", id, "understood", understood), String.class,
                (data, body) -> view.showError(message(body)), (status, msg) -> {
                    if (status == NETWORK_ERROR) {
                        view.showNoNetwork();
                    } else {
                        view.showError(msg);
                    }
                });
    }

    private static String message(String body) {
        com.google.gson.JsonObject root = envelope(body);
        return root != null && root.has("msg") ? root.get("msg").getAsString() : "";
    }
}
