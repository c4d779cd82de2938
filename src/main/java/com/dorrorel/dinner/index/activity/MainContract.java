/*
 * Callback that receives a loaded advert to show.
 */
package com.dorrorel.dinner.index.activity;

import com.dorrorel.dinner.model.AdvertResponse;

public interface MainContract {
    interface AdvertListener {
        void showAdvert(AdvertResponse response);
    }
}
