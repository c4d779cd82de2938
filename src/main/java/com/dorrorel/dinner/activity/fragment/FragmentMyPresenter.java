/*
 * Serves the My tab with three independent requests, none of which sends parameters: a GET for the
 * user's info, a POST reporting a share and a GET for the version. Each reports success, or its
 * message, to its own view callback.
 */
package com.dorrorel.dinner.activity.fragment;

import android.os.Handler;

import com.dorrorel.dinner.model.UserInfoResponse;
import com.dorrorel.dinner.model.VersionResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** The logged-in user's info (balance, points), the share bonus report, and the version check. */
public class FragmentMyPresenter extends BasePresenter<FragmentMyContract.Callback> {

    public FragmentMyPresenter(FragmentMyContract.Callback view, Handler handler) {
        super(view, handler);
    }

    public void loadUserInfo() {
        get(ApiUrls.getUserInfoUrl(), null, UserInfoResponse.class, (data, body) -> view.onUserInfoLoaded(data),
                (status, msg) -> view.onUserInfoError(msg));
    }

    /**
     * Only success matters here, and the reply body is ignored.
     */
    public void reportShare() {
        post(ApiUrls.getShareReportUrl(), null, String.class, (data, body) -> view.onShareSuccess(),
                (status, msg) -> view.onShareError(msg));
    }

    public void getVersion() {
        get(ApiUrls.getVersionUrl(), null, VersionResponse.class, (data, body) -> view.onVersionLoaded(data),
                (status, msg) -> view.onVersionError(msg));
    }
}
