package com.dorrorel.dinner.index.fragment;

import com.dorrorel.dinner.model.AppListener;
import com.dorrorel.dinner.model.VersionResponse;

public interface HomeContract {
    interface AdvertListener {
        /** Uyghur home page: parsed data and the raw JSON (kept for offline use). */
        void onUyHomeLoaded(AppListener data, String json);

        void onHanHomeLoaded(AppListener data, String json);

        /** The next page, already added to the home data passed to requestMore. */
        void onMoreLoaded(AppListener data);

        void onNoMoreData();

        void onAddressNameLoaded(String name);

        void onAddressNameError(String error);

        void onVersionLoaded(VersionResponse response);

        void showCodeErrorView(String error);
    }
}
