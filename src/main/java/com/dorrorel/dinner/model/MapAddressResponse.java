package com.dorrorel.dinner.model;

/** Buildings matching a keyword: same shape as UserAddressResponse. */
public class MapAddressResponse extends UserAddressResponse {
}
