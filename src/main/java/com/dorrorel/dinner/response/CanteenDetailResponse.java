/*
 * Gson target for one restaurant's detail payload: scalar fields describe the restaurant, images
 * is a list of strings, and notice and license are nested objects of one field each. Absent keys
 * leave strings, lists and nested objects null and numbers 0, and nothing can be changed after
 * parsing.
 */
package com.dorrorel.dinner.response;

import com.dorrorel.dinner.model.BaseResponse;
import java.util.List;

/** One restaurant's page: pictures, address, hours, notice, licences. */
public class CanteenDetailResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private int id;
        private String name;
        private String logo;
        private String share_url;
        private List<String> images;
        private String address;
        /**
         * Opening and closing times stay as unparsed strings.
         */
        private String open_time;
        private String close_time;
        private String description;
        private Notice notice;
        private List<License> license;
        /**
         * An int flag rather than a boolean, so Gson expects a number here; a JSON true or false
         * would make parsing fail.
         */
        private int is_favorite;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getShare_url() {
            return share_url;
        }

        public List<String> getImages() {
            return images;
        }

        public String getAddress() {
            return address;
        }

        public String getOpen_time() {
            return open_time;
        }

        public String getClose_time() {
            return close_time;
        }

        public String getDescription() {
            return description;
        }

        public Notice getNotice() {
            return notice;
        }

        public List<License> getLicense() {
            return license;
        }

        public int getIs_favorite() {
            return is_favorite;
        }
    }

    /**
     * When the notice key is absent, getNotice returns null rather than an empty Notice.
     */
    public static class Notice {
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class License {
        private String license_url;

        public String getLicense_url() {
            return license_url;
        }
    }

    public Data getData() {
        return data;
    }
}
