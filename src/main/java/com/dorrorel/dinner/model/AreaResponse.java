/*
 * Lists areas as flat pairs of area_id and area_name in data, with no link to a city, unlike the
 * areas nested under cities in AddressData.
 */
package com.dorrorel.dinner.model;

import java.util.List;

public class AreaResponse extends BaseResponse {
    private List<AreaItem> data;

    public static class AreaItem {
        private int area_id;
        private String area_name;

        public int getArea_id() {
            return area_id;
        }

        public String getArea_name() {
            return area_name;
        }
    }

    public List<AreaItem> getData() {
        return data;
    }
}
