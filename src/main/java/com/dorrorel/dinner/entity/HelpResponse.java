/*
 * Holds the help-list reply: data wraps a list of items, each with only an id and a title, read
 * through getters with no setters.
 */
package com.dorrorel.dinner.entity;

import com.dorrorel.dinner.model.BaseResponse;
import java.util.List;

public class HelpResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private List<Item> items;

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

        public List<Item> getItems() {
            return items;
        }
    }

    public Data getData() {
        return data;
    }
}
