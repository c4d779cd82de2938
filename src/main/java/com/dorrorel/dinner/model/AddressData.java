/*
 * Holds a two-level list of cities, each with its own areas, where every level carries an id and a
 * name. All fields are private and have only getters, so nothing changes once filled. An unset
 * list reads as null and an unset id as 0.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** The city -> area tree of the first address picker page. */
public class AddressData extends BaseResponse {
    private List<City> data;

    public static class City {
        private int id;
        private String name;
        private List<Area> areas;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Area> getAreas() {
            return areas;
        }
    }

    public static class Area {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public List<City> getData() {
        return data;
    }
}
