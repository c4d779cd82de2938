/*
 * Wraps three profile requests, each reporting its parsed response to its own InfoView callback
 * and any failure to the shared onError.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.UploadAvatarResponse;
import com.dorrorel.dinner.model.UserInfoResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

import java.io.File;

/** Cities to choose from, saving the profile (name, gender 1|2, birthday yyyy/MM/dd, city) and the avatar upload. */
public class ChangeInformationPresenter extends BasePresenter<ChangeInformationContract.InfoView> {

    public ChangeInformationPresenter(ChangeInformationContract.InfoView view, Handler handler) {
        super(view, handler);
    }

    public void getCities() {
        get(ApiUrls.getCityListUrl(), null, CityResponse.class, (data, body) -> view.onCitiesLoaded(data),
                (status, msg) -> view.onError(msg));
    }

    /**
     * Values are sent as given, with no checks here: gender and cityId go as ints, birthday as the
     * caller's string, and cityId as city_id.
     */
    public void changeUserInfo(String name, int gender, String birthday, int cityId) {
        post(ApiUrls.getChangeUserInfoUrl(), params("name", name, "gender", gender, "birthday", birthday, "city_id", cityId),
                UserInfoResponse.class, (data, body) -> view.onChangeInfoSuccess(data), (status, msg) -> view.onError(msg));
    }

    /**
     * The file is sent as a multipart upload under the field name "avatar" with no other
     * parameters, so null is passed for them.
     */
    public void uploadAvatar(File file) {
        upload(ApiUrls.getUploadAvatarUrl(), null, "avatar", file, UploadAvatarResponse.class,
                (data, body) -> view.onUploadSuccess(data), (status, msg) -> view.onError(msg));
    }
}
