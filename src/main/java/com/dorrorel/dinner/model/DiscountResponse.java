/*
 * Holds one page of discounted foods: per_page, current_page and items. Each item names a food and
 * its restaurant by id and name, with a float price and origin_price. Item is nested in the
 * response itself, not in Data, so it is written DiscountResponse.Item.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** Discounted foods near the building, paged. */
public class DiscountResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private int per_page;
        private int current_page;
        /**
         * Null when unset, which is different from an empty page.
         */
        private List<Item> items;

        public int getPer_page() {
            return per_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * All fields are read-only. An unset price reads as 0 and an unset name as null.
     */
    public static class Item {
        private int food_id;
        private String food_name;
        private String image;
        private float price;
        private float origin_price;
        private int restaurant_id;
        private String restaurant_name;

        public int getFood_id() {
            return food_id;
        }

        public String getFood_name() {
            return food_name;
        }

        public String getImage() {
            return image;
        }

        public float getPrice() {
            return price;
        }

        public float getOrigin_price() {
            return origin_price;
        }

        public int getRestaurant_id() {
            return restaurant_id;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }
    }

    public Data getData() {
        return data;
    }
}
