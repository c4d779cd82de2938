/*
 * Mutable holder for one food in an order summary: id, name, float unit price and count. No total
 * is stored, so callers multiply price by count, for example 12.5 × 2 = 25.0.
 */
package com.dorrorel.dinner.bean;

/** A food and its count in the order summary. */
public class CartFoodItem {
    private int id;
    private String name;
    private float price;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
