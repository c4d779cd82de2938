/*
 * Holds one order as Gson fills it from the response body: data carries the order's ids, contact
 * phone numbers and price, and order_detail nests the list of ordered foods. Field names keep the
 * JSON keys' snake_case because Gson matches keys to field names by default, so renaming a field
 * stops it being filled unless a SerializedName is added. Only getters exist, so an instance is
 * read-only once parsed.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** One order's details. */
public class OrderResponse extends BaseResponse {
    private OrderData data;

    public static class OrderData {
        private int id;
        private int category_id;
        private String name;
        private String mobile;
        private String admin_phone;
        private String restaurant_phone;
        private String service_phone;
        /**
         * Order-level price as a float, separate from the per-food prices inside order_detail.
         */
        private float price;
        private OrderDetail order_detail;

        public static class OrderDetail {
            private List<OrderFood> foods;

            public static class OrderFood {
                private int food_id;
                private String name;
                private float price;
                /**
                 * Each food carries both price and original_price as floats, plus number as an int
                 * count.
                 */
                private float original_price;
                private int number;

                public int getFood_id() {
                    return food_id;
                }

                public String getName() {
                    return name;
                }

                public float getPrice() {
                    return price;
                }

                public float getOriginal_price() {
                    return original_price;
                }

                public int getNumber() {
                    return number;
                }
            }

            public List<OrderFood> getFoods() {
                return foods;
            }
        }

        public int getId() {
            return id;
        }

        public int getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAdmin_phone() {
            return admin_phone;
        }

        public String getRestaurant_phone() {
            return restaurant_phone;
        }

        public String getService_phone() {
            return service_phone;
        }

        public float getPrice() {
            return price;
        }

        public OrderDetail getOrder_detail() {
            return order_detail;
        }
    }

    public OrderData getData() {
        return data;
    }
}
