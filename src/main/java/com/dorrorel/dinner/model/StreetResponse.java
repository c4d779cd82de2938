package com.dorrorel.dinner.model;

import java.util.List;

/** Children of a place: the streets of an area or the buildings of a street. */
public class StreetResponse extends BaseResponse {
    private List<StreetItem> data;

    public static class StreetItem {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public List<StreetItem> getData() {
        return data;
    }
}
