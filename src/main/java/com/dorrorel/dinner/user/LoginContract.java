/*
 * Callbacks of the SMS-code login. Failures from both sending the code and logging in arrive at
 * onLoginFailed.
 */
package com.dorrorel.dinner.user;

import com.dorrorel.dinner.model.UserInfo;

/** View of LoginRequest (LoginActivity). */
public interface LoginContract {

    interface View {
        void onCodeSent(String message);

        void onLoginSuccess(UserInfo user);

        void onLoginFailed(String message);
    }
}
