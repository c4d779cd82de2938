/*
 * Splash screen that checks for a usable network. If one is found, it opens MainActivity after
 * three seconds and finishes. Otherwise it stays open and shows a long warning toast. The delay
 * runs on a Timer that onDestroy cancels, so leaving the splash early drops the pending launch.
 */
package com.dorrorel.dinner;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.dorrorel.basemodule.BaseActivity;
import com.dorrorel.basemodule.UToast;
import com.dorrorel.dinner.index.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

	private Timer timer;

	@Override
	protected String getBaiduTag() {
		return "欢迎界面";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// A daemon timer thread, so the timer alone does not keep the process alive.
		timer=new Timer("Hello", true);
		if(checkNetState())
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the timer's thread, not the UI thread.
				Go();
			}
		}, 3000);
		else {
			UToast.showTextLong(this, "يانفۇنىڭىزنىڭ تورىدا مەسىلە بار !");
		}
	}
	
	   /**
	    * Treats the device as online when either Wi-Fi or mobile reports isAvailable, which does
	    * not require an active connection.
	    */
	   public boolean checkNetState() {  
	        boolean netstate = false;  
	        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo wifiInfo = connManager  
	                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	        NetworkInfo mobileInfo = connManager  
	                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
	        // either network type may be absent on the device
	        if ((wifiInfo != null && wifiInfo.isAvailable()) || (mobileInfo != null && mobileInfo.isAvailable())) {  
	            netstate = true;  
	        }  
	        return netstate;  
	    } 
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void Go()
	{
		Intent intent=new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}

}
