/*
 * Gson target for the parameters a WeChat pay call needs; every field is a string, timestamp
 * included, so each can be passed on unchanged.
 */
package com.dorrorel.dinner.model;

import com.google.gson.annotations.SerializedName;

/** WeChat pay request parameters. */
public class WeChatPayResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        /**
         * package is a Java keyword, so the field is named packageX and SerializedName maps the
         * JSON key package onto it.
         */
        @SerializedName("package")
        private String packageX;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getSign() {
            return sign;
        }
    }

    public Data getData() {
        return data;
    }
}
