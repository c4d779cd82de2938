package com.dorrorel.dinner.dialog;

/** A row of a popup or list was tapped; callers implement either name. */
public interface ItemClickListener {
    default void onItemClick(int position) {
        onClick(position);
    }

    default void onClick(int position) {
    }
}
