package com.dorrorel.dinner.model;

/** The splash screen advert: same shape as AdvertResponse. */
public class SplashAdResponse extends AdvertResponse {
}
