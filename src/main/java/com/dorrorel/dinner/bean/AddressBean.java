/*
 * Mutable holder for a building together with the ids and names of its city, area and street. Each
 * id sits beside the name it identifies, but nothing checks that the two agree.
 */
package com.dorrorel.dinner.bean;

/** A building picked on the map, with its city, area and street. */
public class AddressBean {
    /**
     * The building's own id; like the city, area and street ids, it is 0 until set.
     */
    private int id;
    /**
     * The name fields stay null until their setters are called.
     */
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

    public void setId(int id) {
        this.id = id;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getStreet_id() {
        return street_id;
    }

    public void setStreet_id(int street_id) {
        this.street_id = street_id;
    }

    public String getStreet_name() {
        return street_name;
    }

    public void setStreet_name(String street_name) {
        this.street_name = street_name;
    }
}
