/*
 * Wraps one page of restaurants in data: per_page, current_page and items. Each item gives a
 * restaurant_id, a category_id, a name and a logo. Every level is read-only, and any level that
 * was never filled reads as null.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** The user's favourite restaurants. */
public class CanteenListResponse extends BaseResponse {
    private CanteenResponseData data;

    public static class CanteenResponseData {
        private int per_page;
        private int current_page;
        private List<CanteenItem> items;

        /**
         * Keys the restaurant as restaurant_id rather than id, unlike the restaurant items in
         * AppListener, and also carries a category_id.
         */
        public static class CanteenItem {
            private int restaurant_id;
            private int category_id;
            private String name;
            private String logo;

            public int getRestaurant_id() {
                return restaurant_id;
            }

            public int getCategory_id() {
                return category_id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }
        }

        public int getPer_page() {
            return per_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public List<CanteenItem> getItems() {
            return items;
        }
    }

    public CanteenResponseData getData() {
        return data;
    }
}
