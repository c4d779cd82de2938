/*
 * Callbacks for the My tab. Each of the three requests (user info, share report and version check)
 * has its own success and error method.
 */
package com.dorrorel.dinner.activity.fragment;

import com.dorrorel.dinner.model.UserInfoResponse;
import com.dorrorel.dinner.model.VersionResponse;

/** View of FragmentMyPresenter (the "My" tab). */
public interface FragmentMyContract {

    interface Callback {
        void onUserInfoLoaded(UserInfoResponse response);

        void onUserInfoError(String message);

        void onShareSuccess();

        void onShareError(String message);

        void onVersionLoaded(VersionResponse response);

        void onVersionError(String message);
    }
}
