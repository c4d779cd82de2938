/*
 * Read-only favourite dish entry with id, name, image string and float price; the class has
 * getters only.
 */
package com.dorrorel.dinner.bean;

public class CollectionDish {
    private int id;
    private String name;
    private String image;
    private float price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public float getPrice() {
        return price;
    }
}
