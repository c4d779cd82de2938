/*
 * Lists cities as pairs of city_id and city_name in data. Every field is read-only, and getData
 * returns null when the list is unset.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class CityResponse extends BaseResponse {
    private List<CityItem> data;

    public static class CityItem {
        private int city_id;
        private String city_name;

        public int getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }
    }

    public List<CityItem> getData() {
        return data;
    }
}
