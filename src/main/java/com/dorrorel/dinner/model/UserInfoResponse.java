/*
 * Wraps just the User profile from UserInfo as its data.
 */
package com.dorrorel.dinner.model;

public class UserInfoResponse extends BaseResponse {
    private UserInfo.User data;

    public UserInfo.User getData() {
        return data;
    }
}
