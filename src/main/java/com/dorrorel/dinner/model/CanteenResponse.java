/*
 * Nests the list twice: the response's data is a Resource, whose own data field is the list of id
 * and title items.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class CanteenResponse extends BaseResponse {
    private Resource data;

    public static class Resource {
        private List<Item> data;

        public List<Item> getData() {
            return data;
        }
    }

    public static class Item {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Although named getResource, this returns the data field, so a caller reaches the items
     * through getResource().getData().
     */
    public Resource getResource() {
        return data;
    }
}
