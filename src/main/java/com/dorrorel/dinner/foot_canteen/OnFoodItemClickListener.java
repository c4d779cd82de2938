package com.dorrorel.dinner.foot_canteen;

/** Tap on one food of a food-kind group: the group's index and the food's index in it. */
public interface OnFoodItemClickListener {
    void onFoodItemClick(int categoryPosition, int foodPosition);
}
