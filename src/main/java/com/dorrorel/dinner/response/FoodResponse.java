/*
 * Gson target for a single picked food: the food's id, name and image, plus the id, name and
 * star_avg of the restaurant it belongs to.
 */
package com.dorrorel.dinner.response;

import com.dorrorel.dinner.model.BaseResponse;

/** The food picked by shaking the phone. */
public class FoodResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private int food_id;
        private String food_name;
        private String image;
        private int restaurant_id;
        private String restaurant_name;
        /**
         * A float, for example 4.5, which reads 0 when the key is absent.
         */
        private float star_avg;

        public int getFood_id() {
            return food_id;
        }

        public String getFood_name() {
            return food_name;
        }

        public String getImage() {
            return image;
        }

        public int getRestaurant_id() {
            return restaurant_id;
        }

        public String getRestaurant_name() {
            return restaurant_name;
        }

        public float getStar_avg() {
            return star_avg;
        }
    }

    public Data getData() {
        return data;
    }
}
