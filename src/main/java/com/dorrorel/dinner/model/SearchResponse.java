/*
 * Gson target for a keyword search: data has a category list and search_data, which holds the page
 * size and a list of restaurants, each with its matching foods. SearchItem and SearchFood sit
 * directly under SearchResponse, not under SearchResponseData, so other code names them as
 * SearchResponse.SearchItem. active is the one field with a setter; it takes the JSON value if
 * present, else false, and can be flipped afterwards.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class SearchResponse extends BaseResponse {
    private SearchResponseData data;

    public static class SearchResponseData {
        private List<SearchCategory> category;
        private SearchData search_data;

        public static class SearchCategory {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class SearchData {
            private int per_page;
            private List<SearchItem> items;

            public int getPer_page() {
                return per_page;
            }

            public List<SearchItem> getItems() {
                return items;
            }
        }

        public List<SearchCategory> getCategory() {
            return category;
        }

        public SearchData getSearch_data() {
            return search_data;
        }
    }

    public static class SearchItem {
        private int id;
        private String name;
        private String logo;
        private int category_id;
        /**
         * Read by SearchResultAdapter to choose between the collapsed and the full food list;
         * changed only through setActive.
         */
        private boolean active;
        private List<SearchFood> foods;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getCategory_id() {
            return category_id;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public List<SearchFood> getFoods() {
            return foods;
        }
    }

    public static class SearchFood {
        private int id;
        private String name;
        private String image;
        /**
         * A float price, which SearchResultAdapter shows after a ¥ sign.
         */
        private float price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public float getPrice() {
            return price;
        }
    }

    public SearchResponseData getData() {
        return data;
    }
}
