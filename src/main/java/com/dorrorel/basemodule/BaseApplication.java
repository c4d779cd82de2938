package com.dorrorel.basemodule;

import android.app.Application;

import com.baidu.mobstat.StatService;

/**
 * Base application of the dorrorel apps: hands the app's channel to Baidu Mobile Statistics,
 * whose page events the base activities report.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            StatService.setAppChannel(this, getChannelName(), true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** Channel name reported to the statistics service; subclasses name their own. */
    protected String getChannelName() {
        return "";
    }
}
