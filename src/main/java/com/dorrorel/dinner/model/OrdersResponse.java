/*
 * Wraps one page of orders: the page size, the current page number and that page's Order entries,
 * all parsed from the envelope's data object.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class OrdersResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private int per_page;
        private int current_page;
        private List<Order> items;

        public int getPer_page() {
            return per_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public List<Order> getItems() {
            return items;
        }
    }

    public Data getData() {
        return data;
    }
}
