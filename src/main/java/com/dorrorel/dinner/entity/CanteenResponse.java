/*
 * Holds the restaurant-list reply as nested objects: data carries the sub-categories of the chosen
 * category and one page of restaurants with its page number and page size. Only RestaurantPage has
 * setters, so its page fields and item list can be changed after parsing, while everything else is
 * read through getters.
 */
package com.dorrorel.dinner.entity;

import com.dorrorel.dinner.model.BaseResponse;
import java.util.List;

/** Restaurants of a category, with its sub-categories, paged. */
public class CanteenResponse extends BaseResponse {
    /**
     * No setter and no default, so this is null unless it is filled while parsing; callers check
     * it before going deeper.
     */
    private CanteenData data;

    public static class CanteenData {
        /**
         * One entry per sub-category filter, each with an id and a display name; the list has no
         * default and may be null.
         */
        private List<ChildCategory> child_categories;
        private RestaurantPage restaurant_list;

        public static class ChildCategory {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * One page of restaurants; the setters let a caller change the page number, the page size
         * or the item list after parsing.
         */
        public static class RestaurantPage {
            private int current_page;
            private int per_page;
            private List<RestaurantItem> items;

            /**
             * Each restaurant row carries only an id, a name and a logo string.
             */
            public static class RestaurantItem {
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

            public void setCurrent_page(int current_page) {
                this.current_page = current_page;
            }

            public int getPer_page() {
                return per_page;
            }

            public void setPer_page(int per_page) {
                this.per_page = per_page;
            }

            public List<RestaurantItem> getItems() {
                return items;
            }

            public void setItems(List<RestaurantItem> items) {
                this.items = items;
            }
        }

        public List<ChildCategory> getChild_categories() {
            return child_categories;
        }

        public RestaurantPage getRestaurant_list() {
            return restaurant_list;
        }
    }

    public CanteenData getData() {
        return data;
    }
}
