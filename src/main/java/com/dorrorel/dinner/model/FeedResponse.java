/*
 * Holds a feedback chat: two avatar urls, avatar and user_avatar, and the list of FeedItem
 * messages. Every field is read-only, and getItems returns the held list, not a copy.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class FeedResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private String avatar;
        private String user_avatar;
        private List<FeedItem> items;

        public String getAvatar() {
            return avatar;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public List<FeedItem> getItems() {
            return items;
        }
    }

    public Data getData() {
        return data;
    }
}
