/*
 * Callbacks for the splash screen: the splash advert, a token response, or an error message.
 */
package com.dorrorel.dinner.index.activity;

import com.dorrorel.dinner.model.SplashAdResponse;
import com.dorrorel.dinner.model.TokenResponse;

public interface SplashContract {
    interface View2 {
        void onSplashDataLoaded(SplashAdResponse response);

        void onTokenLoaded(TokenResponse response);

        void onError(String message);
    }
}
