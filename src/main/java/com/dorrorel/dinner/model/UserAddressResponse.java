/*
 * Gson target for a list of buildings: each item carries its own id and building name together
 * with the ids and names of its city, area and street, so one item is enough to fill every level
 * of an address. A missing items key leaves getItems returning null, and missing ids read as 0.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** Buildings near a map point; Item.id is the building id. */
public class UserAddressResponse extends BaseResponse {
    private Data data;

    public static class Data {
        private List<Item> items;

        public static class Item {
            private int id;
            private String building_name;
            private int city_id;
            private String city_name;
            private int area_id;
            private String area_name;
            private int street_id;
            private String street_name;

            public int getId() {
                return id;
            }

            public String getBuilding_name() {
                return building_name;
            }

            public int getCity_id() {
                return city_id;
            }

            public String getCity_name() {
                return city_name;
            }

            public int getArea_id() {
                return area_id;
            }

            public String getArea_name() {
                return area_name;
            }

            public int getStreet_id() {
                return street_id;
            }

            public String getStreet_name() {
                return street_name;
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
