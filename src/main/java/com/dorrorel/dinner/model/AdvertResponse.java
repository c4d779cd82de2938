/*
 * Wraps one advert in data: an image url, three link fields (type, id and url), a store id and a
 * share url. Every field is read-only. If data was never set, getData returns null, so a caller
 * must check it before reading any field.
 */
package com.dorrorel.dinner.model;

/** An advert picture and where a tap on it leads. */
public class AdvertResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private String image_url;
        private int link_type;
        private int link_id;
        private String link_url;
        private int store_id;
        private String share_url;

        public String getImage_url() {
            return image_url;
        }

        public int getLink_type() {
            return link_type;
        }

        public int getLink_id() {
            return link_id;
        }

        public String getLink_url() {
            return link_url;
        }

        public int getStore_id() {
            return store_id;
        }

        public String getShare_url() {
            return share_url;
        }
    }

    public Data getData() {
        return data;
    }
}
