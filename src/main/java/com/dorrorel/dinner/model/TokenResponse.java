/*
 * Wraps just the TokenInfo part of the login answer as data.
 */
package com.dorrorel.dinner.model;

public class TokenResponse extends BaseResponse {
    private UserInfo.LoginData.TokenInfo data;

    public UserInfo.LoginData.TokenInfo getData() {
        return data;
    }
}
