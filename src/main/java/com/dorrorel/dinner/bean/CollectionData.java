/*
 * Groups the two favourite lists, dinners for dishes and restaurants for canteens. A list that was
 * never set is null.
 */
package com.dorrorel.dinner.bean;

import java.util.List;

/** The user's favourites: dishes and restaurants. */
public class CollectionData {
    private List<CollectionDish> dinners;
    private List<CollectionCanteen> restaurants;

    public List<CollectionDish> getDinners() {
        return dinners;
    }

    public List<CollectionCanteen> getRestaurants() {
        return restaurants;
    }
}
