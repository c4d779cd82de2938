/*
 * Read-only category node whose children are categories of the same type, so the data forms a
 * tree. children is null when nothing sets it.
 */
package com.dorrorel.dinner.bean;

import java.util.List;

/** A restaurant category with its sub-categories. */
public class CategoryData {
    private int id;
    private String name;
    private List<CategoryData> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CategoryData> getChildren() {
        return children;
    }
}
