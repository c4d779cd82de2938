/*
 * Nests three levels: data holds food_total and foodList, and foodList holds per_page and items.
 * food_total sits beside the page rather than inside it, so a reader takes it from getData() and
 * takes the items from getData().getFoodList().getItems(), checking each level for null. Every
 * field is read-only.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** The user's favourite foods. */
public class FoodListResponse2 extends BaseResponse {
    private FoodResponseData data;

    public static class FoodResponseData {
        private int food_total;
        /**
         * The only camelCase field here, while the other fields are snake_case.
         */
        private FoodList foodList;

        public static class FoodList {
            private int per_page;
            private List<FoodItem> items;

            /**
             * Uses id for the food, unlike food_id in FoodListResponse, and adds category_id. Both
             * classes are named FoodItem, so code that imports them must name the outer class to
             * tell them apart.
             */
            public static class FoodItem {
                private int id;
                private String name;
                private String image;
                private float price;
                private int category_id;
                private int restaurant_id;
                private String restaurant_name;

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

                public int getCategory_id() {
                    return category_id;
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

        public int getFood_total() {
            return food_total;
        }

        public FoodList getFoodList() {
            return foodList;
        }
    }

    public FoodResponseData getData() {
        return data;
    }
}
