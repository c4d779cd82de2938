/*
 * Read-only record of one order: an id, the restaurant's name and logo, a float price, a numeric
 * state with a ready-made state_name for display, and created_at as an unparsed string. Unset
 * numbers read as 0 and unset strings as null.
 */
package com.dorrorel.dinner.model;

/** One order in the order lists. */
public class Order {
    private int id;
    private String restaurant_name;
    private String restaurant_logo;
    private float price;
    private int state;
    private String state_name;
    private String created_at;

    public int getId() {
        return id;
    }

    public String getRestaurant_name() {
        return restaurant_name;
    }

    public String getRestaurant_logo() {
        return restaurant_logo;
    }

    public float getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public String getState_name() {
        return state_name;
    }

    public String getCreated_at() {
        return created_at;
    }
}
