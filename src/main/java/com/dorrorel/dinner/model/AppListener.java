/*
 * Carries a home page payload: a list of categories, each with an id, name, icon and an int active
 * value, and one page of restaurants with its page number, page size and items of id, name and
 * logo. All fields are read-only and nested as data, then categories or restaurant_list, then
 * items. A reader therefore walks getData().getRestaurant_list().getItems() and must check each
 * level for null.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** Home page data: categories and the paged restaurant list. */
public class AppListener extends BaseResponse {
    private Data data;

    public static class Data {
        private List<Category> categories;
        private RestaurantList restaurant_list;

        public static class Category {
            private int id;
            private String name;
            private String icon;
            private int active;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getActive() {
                return active;
            }
        }

        /**
         * Holds a single page of items only, with no earlier pages kept here, so a screen that
         * shows several pages must append the items itself.
         */
        public static class RestaurantList {
            private int current_page;
            private int per_page;
            private List<Item> items;

            public static class Item {
                private int id;
                private String name;
                private String logo;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getLogo() {
                    return logo;
                }
            }

            public int getCurrent_page() {
                return current_page;
            }

            public int getPer_page() {
                return per_page;
            }

            public List<Item> getItems() {
                return items;
            }
        }

        public List<Category> getCategories() {
            return categories;
        }

        public RestaurantList getRestaurant_list() {
            return restaurant_list;
        }
    }

    public Data getData() {
        return data;
    }
}
