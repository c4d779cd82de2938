/*
 * Read-only favourite restaurant entry holding its id, name and logo; the class has getters only.
 */
package com.dorrorel.dinner.bean;

public class CollectionCanteen {
    private int id;
    private String name;
    private String logo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
