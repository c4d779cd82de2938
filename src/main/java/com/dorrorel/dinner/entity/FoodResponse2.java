/*
 * Holds the nearby-food reply as data, then groups, then foods: data gives the page size and a
 * list of named groups, and each group holds foods with an image, a price and the owning
 * restaurant's id. Every member is read through a getter, and there are no setters.
 */
package com.dorrorel.dinner.entity;

import com.dorrorel.dinner.model.BaseResponse;
import java.util.List;

/** Foods near the building, grouped, paged. */
public class FoodResponse2 extends BaseResponse {
    private Data data;

    public static class Data {
        /**
         * The page size of the reply; the number of groups actually returned is items.size().
         */
        private int per_page;
        private List<FoodGroup> items;

        public int getPer_page() {
            return per_page;
        }

        public List<FoodGroup> getItems() {
            return items;
        }
    }

    public static class FoodGroup {
        private int id;
        private String name;
        private List<Food> foods;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Food> getFoods() {
            return foods;
        }
    }

    public static class Food {
        private int id;
        private String name;
        private String image;
        private float price;
        /**
         * Ties each food to its restaurant by id; only the id is carried, not the restaurant's
         * name.
         */
        private int restaurant_id;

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

        public int getRestaurant_id() {
            return restaurant_id;
        }
    }

    public Data getData() {
        return data;
    }
}
