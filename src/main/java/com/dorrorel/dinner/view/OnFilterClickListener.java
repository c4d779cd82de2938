package com.dorrorel.dinner.view;

/**
 * Index picked on a filter / tab / counter view. Views call onFilterClick, onRefresh (ShoppingCart)
 * and onCountChanged (TwoCercelTextView); screens implement onFilterClick, onFilterPicked or
 * onCircleClick, so the defaults forward to them.
 */
public interface OnFilterClickListener {
    default void onFilterClick(int index) {
        onFilterPicked(index);
    }

    default void onFilterPicked(int index) {
    }

    default void onRefresh(int index) {
    }

    default void onCountChanged(int count) {
        onCircleClick(count);
    }

    default void onCircleClick(int count) {
    }
}
