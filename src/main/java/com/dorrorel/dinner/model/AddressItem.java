/*
 * Read-only record of one address: a contact name and tel, a building, a free-text address line,
 * and the city, area and street, each as an id paired with a display name. There are no setters,
 * so values stay as they were filled. An unset id reads as 0 and an unset name as null, and the
 * same holds for state.
 */
package com.dorrorel.dinner.model;

/** One saved delivery address of the user; state 1 = usable for the current canteen. */
public class AddressItem {
    private int id;
    private String name;
    private String tel;
    /**
     * The building comes as an id and name pair, in the same shape as the city, area and street
     * pairs below.
     */
    private int building_id;
    private String building_name;
    private String address;
    private int state;
    private int city_id;
    private String city_name;
    private int area_id;
    private String area_name;
    private int street_id;
    private String street_name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public int getBuilding_id() {
        return building_id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getAddress() {
        return address;
    }

    public int getState() {
        return state;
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
