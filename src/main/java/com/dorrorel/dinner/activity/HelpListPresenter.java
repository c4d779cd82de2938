/*
 * Fetches the help topic list with one GET that sends no parameters, and hands the result or the
 * failure message to the view.
 */
package com.dorrorel.dinner.activity;

import android.os.Handler;

import com.dorrorel.dinner.entity.HelpResponse;
import com.dorrorel.dinner.presenter.BasePresenter;
import com.dorrorel.dinner.tools.ApiUrls;

/** The list of help topics. */
public class HelpListPresenter extends BasePresenter<HelpListContract.HelpListView> {

    public HelpListPresenter(HelpListContract.HelpListView view, Handler handler) {
        super(view, handler);
    }

    /**
     * Every failure, whatever its status, ends in onLoadFailed.
     */
    public void requestHelpList() {
        get(ApiUrls.getHelpListUrl(), null, HelpResponse.class, (data, body) -> view.onDataLoaded(data),
                (status, msg) -> view.onLoadFailed(msg));
    }
}
