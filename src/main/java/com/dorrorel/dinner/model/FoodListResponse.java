/*
 * Holds one page of foods as items, with per_page but no page number. Each item gives a food_id,
 * name, image, price, and the restaurant's id and name. Every field is read-only, getData returns
 * null if unset, and getItems returns the held list itself.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class FoodListResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private int per_page;
        private List<FoodItem> items;

        /**
         * Keys the food as food_id, like DiscountResponse.Item, while FoodListResponse2 and
         * CartModels use id.
         */
        public static class FoodItem {
            private int food_id;
            private String name;
            private String image;
            private float price;
            private int restaurant_id;
            private String restaurant_name;

            public int getFood_id() {
                return food_id;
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

            public int getRestaurant_id() {
                return restaurant_id;
            }

            public String getRestaurant_name() {
                return restaurant_name;
            }
        }

        public int getPer_page() {
            return per_page;
        }

        public List<FoodItem> getItems() {
            return items;
        }
    }

    public Data getData() {
        return data;
    }
}
