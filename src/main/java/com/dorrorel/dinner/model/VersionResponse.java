/*
 * Gson target for the version check: data holds a display version string, an integer version_code,
 * the download url, a description text and force_update.
 */
package com.dorrorel.dinner.model;

/** Latest app version; an empty url means no update. */
public class VersionResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private String version;
        private int version_code;
        private String url;
        private String des;
        /**
         * An int flag, not a boolean, that reads 0 when the key is missing.
         */
        private int force_update;

        public String getVersion() {
            return version;
        }

        public int getVersion_code() {
            return version_code;
        }

        public String getUrl() {
            return url;
        }

        public String getDes() {
            return des;
        }

        public int getForce_update() {
            return force_update;
        }
    }

    public Data getData() {
        return data;
    }
}
