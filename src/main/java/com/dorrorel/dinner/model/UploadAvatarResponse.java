/*
 * Gson target for an avatar upload; data holds a single avatar string.
 */
package com.dorrorel.dinner.model;

public class UploadAvatarResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }

    public Data getData() {
        return data;
    }
}
