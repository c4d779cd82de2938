/*
 * Callbacks that receive the loaded help topic list or a load failure message.
 */
package com.dorrorel.dinner.activity;

import com.dorrorel.dinner.entity.HelpResponse;

/** View of HelpListPresenter (HelpActivity). */
public interface HelpListContract {

    interface HelpListView {
        void onDataLoaded(HelpResponse response);

        void onLoadFailed(String message);
    }
}
