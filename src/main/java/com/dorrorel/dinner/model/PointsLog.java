/*
 * One history entry, with amount and created_at kept as the raw strings parsed, not as numbers or
 * dates.
 */
package com.dorrorel.dinner.model;

/** One line of the coin or points history. */
public class PointsLog {
    private int id;
    private String title;
    private String amount;
    private String created_at;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }
}
