package com.dorrorel.dinner.listener;

/** A child category cell was picked; HorizontalGridView calls onSelected, the screens implement onChildCategorySelected. */
public interface OnChildCategorySelectedListener {
    void onChildCategorySelected(int position);

    default void onSelected(Integer position) {
        onChildCategorySelected(position == null ? 0 : position);
    }
}
