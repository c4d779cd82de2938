/*
 * Requests the splash advert and maps every outcome onto the view: loaded data or an error
 * message. A parse failure, a bad status or missing data, and a network failure each produce their
 * own message. Once release clears the view, responses are dropped before parsing.
 */
package com.dorrorel.dinner.index.activity;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.model.SplashAdResponse;
import com.dorrorel.dinner.util.ErrorMessages;
import com.google.gson.Gson;

/** Loads the splash advert of the area. */
public class SplashPresenter {
    private SplashContract.View2 view;
    private final Handler handler;

    public SplashPresenter(SplashContract.View2 view, Handler handler) {
        this.view = view;
        this.handler = handler;
    }

    public void request(int code, String url, HttpRequest.RequestParams params) {
        HttpRequest.get(url, params, handler, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                // Checked before parsing, so a released presenter does no work for a late
                // response.
                if (view == null) {
                    return;
                }
                SplashAdResponse response;
                try {
                    response = new Gson().fromJson(body, SplashAdResponse.class);
                } catch (Exception e) {
                    view.onError(ErrorMessages.getParseErrorMessage());
                    return;
                }
                if (response == null || response.getStatus() != 200 || response.getData() == null) {
                    // A parsed response with a bad status or no data reports the server's msg;
                    // only a null result, which Gson returns for an empty body, falls back to the
                    // generic data error.
                    view.onError(response == null ? ErrorMessages.dataError() : response.getMsg());
                } else {
                    view.onSplashDataLoaded(response);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (view != null) {
                    // The transport's code and message are not shown; the user gets the generic
                    // connection error.
                    view.onError(ErrorMessages.netConnectError());
                }
            }
        });
    }

    /** Results arriving after this are dropped. */
    public void release() {
        view = null;
    }
}
