/*
 * Fetches an advert with HttpRequest.get and passes it to the listener only when the body parses,
 * has status 200 and carries data. Every other outcome, network failure and parse errors included,
 * is only logged, so the screen stays as it was. release drops the listener so a late answer is
 * ignored.
 */
package com.dorrorel.dinner.index.activity;

import android.os.Handler;

import com.dorrorel.dinner.http.HttpRequest;
import com.dorrorel.dinner.model.AdvertResponse;
import com.dorrorel.dinner.tools.Logger;
import com.google.gson.Gson;

/** Loads the full-screen advert of the area; without one nothing is shown. */
public class DataLoader {
    private MainContract.AdvertListener listener;
    private final Handler handler;

    public DataLoader(MainContract.AdvertListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    public void request(int code, String url, HttpRequest.RequestParams params) {
        HttpRequest.get(url, params, handler, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String body) {
                try {
                    AdvertResponse response = new Gson().fromJson(body, AdvertResponse.class);
                    // The listener check lets release silence a response still in flight.
                    if (listener != null && response != null && response.getStatus() == 200
                            && response.getData() != null) {
                        listener.showAdvert(response);
                    }
                } catch (Exception e) {
                    Logger.e("advert: " + e);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.e("advert: " + code + " " + message);
            }
        });
    }

    public void release() {
        listener = null;
    }
}
