/*
 * Carries one food's full detail in data: prices, an isFavorite int, a share url, three time
 * strings, a state, an average star rating and a description. Every field is read-only. Unset
 * numbers read as 0 and unset strings as null, so a star_avg of 0 cannot be told apart from a
 * value that was never filled.
 */
package com.dorrorel.dinner.model;

/** One food's details; state 2 = sold out. */
public class FoodDetailResponse extends BaseResponse {
    private FoodInfo data;

    public static class FoodInfo {
        private int id;
        private String name;
        private String image;
        private float price;
        private float origin_price;
        private int has_foods_pries;
        /**
         * An int rather than a boolean, with no setter, so any change of favourite state must be
         * tracked outside this object.
         */
        private int isFavorite;
        private String share_url;
        /**
         * There are three time strings: food_begin_time and food_end_time as one pair, plus a
         * separate end_time. None of them is parsed or checked here.
         */
        private String food_begin_time;
        private String food_end_time;
        private String end_time;
        private int state;
        private float star_avg;
        private String description;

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

        public float getOrigin_price() {
            return origin_price;
        }

        public int getHas_foods_pries() {
            return has_foods_pries;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getFood_begin_time() {
            return food_begin_time;
        }

        public String getFood_end_time() {
            return food_end_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getState() {
            return state;
        }

        public float getStar_avg() {
            return star_avg;
        }

        public String getDescription() {
            return description;
        }
    }

    public FoodInfo getData() {
        return data;
    }
}
