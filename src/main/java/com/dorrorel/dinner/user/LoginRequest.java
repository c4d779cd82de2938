/*
 * Two-step login. sendCode posts the phone number, and login then posts the phone and the received
 * code and hands the parsed UserInfo to the view.
 */
package com.dorrorel.dinner.user;

import android.os.Handler;

import com.dorrorel.dinner.model.UserInfo;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** SMS-code login: ask the server to send a code to the phone, then log in with it. */
public class LoginRequest extends BasePresenter<LoginContract.View> {

    public LoginRequest(LoginContract.View view, Handler handler) {
        super(view, handler);
    }

    public void sendCode(String phone) {
        post(ApiUrls.getSendCodeUrl(), params("mobile", phone), String.class, (data, body) -> {
            // The confirmation text comes from the msg field of the raw response. If envelope
            // returns null or the field is missing, the view gets an empty string.
            com.google.gson.JsonObject root = envelope(body);
            view.onCodeSent(root != null && root.has("msg") ? root.get("msg").getAsString() : "");
        }, (status, msg) -> view.onLoginFailed(msg));
    }

    public void login(String phone, String code) {
        post(ApiUrls.getLoginUrl(), params("mobile", phone, "code", code), UserInfo.class,
                (data, body) -> view.onLoginSuccess(data), (status, msg) -> view.onLoginFailed(msg));
    }
}
