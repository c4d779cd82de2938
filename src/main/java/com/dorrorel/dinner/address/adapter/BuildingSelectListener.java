package com.dorrorel.dinner.address.adapter;

/** A building was picked in the building list. */
public interface BuildingSelectListener {
    void onBuildingSelected(int buildingId, String buildingName);
}
