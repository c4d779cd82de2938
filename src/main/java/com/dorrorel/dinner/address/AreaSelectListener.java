package com.dorrorel.dinner.address;

/** An area of a city was picked in the city / area list. */
public interface AreaSelectListener {
    void onAreaSelected(int city_id, int area_id, String area_name);
}
