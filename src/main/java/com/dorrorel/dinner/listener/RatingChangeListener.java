package com.dorrorel.dinner.listener;

/** A rating row changed: row position and the new rating. */
public interface RatingChangeListener {
    void onRatingChanged(int position, float rating);
}
