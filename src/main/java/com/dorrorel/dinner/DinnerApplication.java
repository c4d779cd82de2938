/*
 * Application subclass that gives BaseApplication a fixed Chinese channel name.
 */
package com.dorrorel.dinner;

import com.dorrorel.basemodule.BaseApplication;

public class DinnerApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected String getChannelName() {
		return "订餐系统";
	}

}
