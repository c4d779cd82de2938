/*
 * Carries one restaurant's ordering data under data: its id and name, a shipment fee inside
 * distribution, an is_resting int, a notice with a title and content, the foods, and the food
 * types. Each food has a type_id and each FoodType an id, which is the pair a screen can use to
 * group foods under types. CartItem is mostly mutable, so loaded items can have prices, state or
 * isSelectFood changed in place. The other nested types are read-only once filled.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** A restaurant's menu as the ordering screen uses it: foods, food types, delivery and notice. */
public class CartModels extends BaseResponse {
    private OrderPayload data;

    public static class OrderPayload {
        private int id;
        private String name;
        private Distribution distribution;
        /**
         * An int rather than a boolean; this class gives meaning to no particular value.
         */
        private int is_resting;
        private Notice notice;
        private List<CartItem> foods;
        private List<FoodType> food_type;

        public static class CartItem {
            private int id;
            /**
             * Has no setter, so the food's type link stays as filled even though most other
             * CartItem fields can be changed.
             */
            private int type_id;
            private String name;
            private String image;
            private float price;
            private float origin_price;
            private int has_foods_pries;
            /**
             * Unlike price and origin_price, this has no setter and stays as it was filled.
             */
            private float lunch_box_fee;
            /**
             * Both times are plain strings that are never parsed or checked here. Any text is
             * accepted, and an unset time reads as null.
             */
            private String begin_time;
            private String end_time;
            private int state;
            private int month_order_count;
            private float profit;
            /**
             * An int with a getter and setter. It reads 0 until filled or set, and this class
             * gives meaning to no value.
             */
            private int isSelectFood;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType_id() {
                return type_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public float getPrice() {
                return price;
            }

            public void setPrice(float price) {
                this.price = price;
            }

            public float getOrigin_price() {
                return origin_price;
            }

            public void setOrigin_price(float origin_price) {
                this.origin_price = origin_price;
            }

            public int getHas_foods_pries() {
                return has_foods_pries;
            }

            public void setHas_foods_pries(int has_foods_pries) {
                this.has_foods_pries = has_foods_pries;
            }

            public float getLunch_box_fee() {
                return lunch_box_fee;
            }

            public String getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(String begin_time) {
                this.begin_time = begin_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public int getMonth_order_count() {
                return month_order_count;
            }

            public void setMonth_order_count(int month_order_count) {
                this.month_order_count = month_order_count;
            }

            public float getProfit() {
                return profit;
            }

            public void setProfit(float profit) {
                this.profit = profit;
            }

            public int getIsSelectFood() {
                return isSelectFood;
            }

            public void setIsSelectFood(int isSelectFood) {
                this.isSelectFood = isSelectFood;
            }
        }

        public static class FoodType {
            private String name;
            private int id;

            /**
             * Leaves name null and id 0.
             */
            public FoodType() {
            }

            /**
             * Builds a food type in code from a given name and id, without a server payload.
             */
            public FoodType(String name, int id) {
                this.name = name;
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public int getId() {
                return id;
            }
        }

        /**
         * Holds only the shipment fee. If distribution was never filled, getDistribution returns
         * null, so a call to getShipment must be guarded.
         */
        public static class Distribution {
            private float shipment;

            public float getShipment() {
                return shipment;
            }
        }

        /**
         * If notice was never filled, getNotice returns null, and both title and content can also
         * be null on their own.
         */
        public static class Notice {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Distribution getDistribution() {
            return distribution;
        }

        public int getIs_resting() {
            return is_resting;
        }

        public Notice getNotice() {
            return notice;
        }

        /**
         * Returns the held list itself, not a copy, so CartItem setters called on its elements
         * change the items every holder of this payload sees.
         */
        public List<CartItem> getFoods() {
            return foods;
        }

        public List<FoodType> getFood_type() {
            return food_type;
        }
    }

    /**
     * Null when the response carried no data, which a caller must check before reading any menu
     * field.
     */
    public OrderPayload getData() {
        return data;
    }
}
