/*
 * Callbacks of the profile-editing presenter: the city list, the saved profile and the uploaded
 * avatar, with one onError shared by all three requests.
 */
package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.model.CityResponse;
import com.dorrorel.dinner.model.UploadAvatarResponse;
import com.dorrorel.dinner.model.UserInfoResponse;

/** View of ChangeInformationPresenter (profile editing). */
public interface ChangeInformationContract {

    interface InfoView {
        void onCitiesLoaded(CityResponse response);

        void onChangeInfoSuccess(UserInfoResponse response);

        void onUploadSuccess(UploadAvatarResponse response);

        void onError(String message);
    }
}
