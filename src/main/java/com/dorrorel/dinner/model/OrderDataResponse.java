/*
 * Holds the saved address and two lists of TimeSlot, each slot a time string with a state. Address
 * keys its id as address_id, unlike the id of AddressItem. Every field is read-only.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** What the order form needs: the saved address and the delivery times (Beijing and Xinjiang time); slot state 1 = orderable. */
public class OrderDataResponse extends BaseResponse {
    private Data data;

    public static class Data {
        /**
         * Null when unset, which a form must handle before reading name, tel or the building.
         */
        private Address address;
        /**
         * Both lists use the same TimeSlot type. Nothing here ties a cst entry to an xjt entry or
         * makes the two lists the same length.
         */
        private List<TimeSlot> cst;
        private List<TimeSlot> xjt;

        public Address getAddress() {
            return address;
        }

        public List<TimeSlot> getCst() {
            return cst;
        }

        public List<TimeSlot> getXjt() {
            return xjt;
        }
    }

    public static class Address {
        private int address_id;
        private String name;
        private String tel;
        private String building_name;
        private String address;

        public int getAddress_id() {
            return address_id;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getBuilding_name() {
            return building_name;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class TimeSlot {
        private String time;
        private int state;

        public String getTime() {
            return time;
        }

        public int getState() {
            return state;
        }
    }

    public Data getData() {
        return data;
    }
}
