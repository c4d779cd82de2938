/*
 * Gathers small helpers: format checks for mobile, landline and email strings, a status reader for
 * raw response text, punctuation stripping for recognised speech, cache sizing and deletion,
 * version lookup and window styling. An instance also holds one loading dialog and one login
 * dialog. showLoadingToast, showBlockingLoading and showLoginDialog create these only while their
 * field is null, and the dismiss paths null the field so the next show builds a fresh one. The
 * flags loadingDialogActive and loginDialogActive, appContext and noWifiMessage are static and so
 * shared by all instances. The one-line methods near the end forward to these helpers under other
 * names.
 */
package com.dorrorel.dinner.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.app.AppContext;
import com.dorrorel.dinner.dialog.ConfirmDialog2;
import com.dorrorel.dinner.dialog.LoadingDialog;
import com.dorrorel.dinner.dialog.LoadingToastDialog;
import com.dorrorel.dinner.dialog.MessageDialog;
import com.dorrorel.dinner.listener.ConfirmListener;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JudgeNumber {

	/**
	 * Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, so 13812345678
	 * passes and 12812345678 fails. Null throws, which isPhoneNumber guards against.
	 */
	public static boolean isValidPhone(String str) {
		Pattern pattern = Pattern
				.compile("^(1[3-9])\\d{9}$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();

	}
	/**
	 * Set from the latest showLoginDialog call and read by the confirm handler, so an already
	 * built dialog acts on whichever screen called last.
	 */
	private static Context appContext;
	/**
	 * The cast needs an Activity context; loginDialogActive is cleared after handing off to the
	 * login screen.
	 */
	private void exitApp(Context context) {
		ActivityHelper.startLogin((Activity) context);
		loginDialogActive = false;	
		}
	private static MessageDialog sDialog;
	
	/**
	 * Static and refilled from the no_wifi string by every constructor call; getNoWifiMessage
	 * returns null until some instance has been built.
	 */
	private static String noWifiMessage;

	public JudgeNumber(Context context) {
		noWifiMessage = context.getResources().getString(R.string.no_wifi);
	}

	/**
	 * True only when an active network exists and is connected or connecting; no active network
	 * gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}

		return false;
	}
	public ConfirmDialog2 getLoginDialog() {
		return loginDialog;
	}

	/**
	 * At most one loading dialog per instance: showLoadingToast and showBlockingLoading both fill
	 * this field, and dismissLoadingToast clears it.
	 */
	private LoadingToastDialog loadingToast;
	private ConfirmListener confirmListener;
	/**
	 * Static, so shared across instances; dismissLoadingToast sets it back to false.
	 */
	public static boolean loadingDialogActive = false;
	/**
	 * Set true by showLoginDialog and back to false when the login dialog is dismissed or exitApp
	 * runs.
	 */
	public static boolean loginDialogActive = false;

	/**
	 * Does nothing while this instance still holds a loading dialog, so repeated calls never stack
	 * dialogs. Exceptions from building or showing are printed and swallowed.
	 */
	public void showLoadingToast(Context context) {
		try {
			if (loadingToast == null) {
				loadingToast = new LoadingToastDialog(context,
						R.style.dialog);
			
				loadingToast.show();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps a response string to 1 (code 200 with data), 2 (code 200 without data), 3 (code 401) or
	 * 4 (any other code).
	 */
	public static int parseResponseCode(String s){
		
		// Takes the text between the first ':' and the first ','. For {"code":200,"msg":"ok"} that
		// is substring(8, 11) = "200". Spaces or quotes around the value fail both comparisons and
		// give 4. A missing comma, or a comma before the first colon, throws
		// StringIndexOutOfBoundsException.
		String code = s.substring(s.indexOf(":")+1, s.indexOf(","));
		if (code.equals("200")) {
		
			// Same test as hasDataField: "data" must occur, with more than 10 characters from its
			// first occurrence to the end.
			if(s.indexOf("data")>=0 && (s.length()-s.indexOf("data"))>10){
			    	
					return 1;
			    }else {  
			    	  
			    	return 2;
			    }
		
		}else if (code.equals("401")) { //未登录
			Logger.info(code);
						
			return 3;
		}else {
			return 4;
		}
		
		
	}
	/**
	 * Shares loadingToast with showLoadingToast, so if a cancelable loading dialog is already
	 * held, this shows nothing. Otherwise it builds one with the extra true flag that the back key
	 * cannot cancel.
	 */
	public void showBlockingLoading(Context context) {
		try {
			if (loadingToast == null) {
				loadingToast = new LoadingToastDialog(context,
						R.style.dialog,true);
				loadingToast.setCancelable(false);
				loadingToast.show();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	public static String getNoWifiMessage() {
		return noWifiMessage;
	}

	private ConfirmDialog2 tipDialog;
	
	 //登录提示对话框
		private ConfirmDialog2 loginDialog;	
		
		public void setLoginDialog(ConfirmDialog2 loginDialog) {
			this.loginDialog = loginDialog;
		}


	/**
	 * Builds a new dialog on every call and keeps no reference, so this class cannot dismiss it
	 * later; showWarningDialog behaves the same.
	 */
	public void showMessageDialog(final Context context, String message) {


		ConfirmDialog2 dialog = new ConfirmDialog2(context,
				R.style.dialog, message);

		dialog.show();
	}
	public void showWarningDialog(final Context context, String message) {


		ConfirmDialog2 dialog = new ConfirmDialog2(context,
				R.style.dialog, message);

		dialog.show();
	}
	/**
	 * Checks the string one char at a time and keeps each char outside the class. For example,
	 * "你好，世界。" becomes "你好世界" and "a.b,c" becomes "abc". Empty input returns "", and null throws,
	 * which convert guards against.
	 */
	public static String stripPunctuation(String s) {
		String regEx="[~!@#$%^&*<>，。,.،]";
		Pattern pattern = Pattern.compile(regEx);

		String new_str="";

		for(int i=0;i<s.length();i++)
		{
			String temp=s.substring(i, i+1);
			Matcher matcher=pattern.matcher(temp);
			if(matcher.find())
			{
				Logger.info("sreplaced s");
			}
			else
			{
				new_str+=temp;
			}

		}
		Logger.info( new_str+"new str");	
		if (new_str == null || new_str.length() == 0 ) return "";
		
		return new_str;
		
		
	}

	/**
	 * Dismisses only a dialog that exists and is on screen, so null or an already closed dialog is
	 * ignored; hideLoadingDialog does the same.
	 */
	public void dismissLoadingDialog(LoadingDialog loadingDialog) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			
		}
	}

public void hideLoadingDialog(LoadingDialog loadingDialog) {
		
	if(loadingDialog != null && loadingDialog.isShowing())
	{loadingDialog.dismiss();}
	
}


/**
 * For example, in a 30-char string with "data" first at index 15, 15 characters remain, which is
 * over 10, so the result is true.
 */
public static boolean hasDataField(String s){
	if(s.indexOf("data")>=0 && (s.length()-s.indexOf("data"))>10){
    	
		return true;
    }else {  
    	
    	return false;
    }
    
    
}

public static boolean isValidEmail(String strEmail) {

	String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
	
	Pattern p = Pattern.compile(strPattern);

	Matcher m = p.matcher(strEmail);

	return m.matches();

}
/**
 * Nulling loadingToast after dismissing is what lets the next show build a new dialog. If dismiss
 * throws, the field keeps its old dialog and later shows do nothing.
 */
public void dismissLoadingToast() {
	try {
		if (loadingToast != null) {

			try {
				loadingToast.dismiss();

				loadingDialogActive = false;
				loadingToast = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	} catch (Exception e) {
		e.printStackTrace();
	}
}
/**
 * Deletes the two webview databases, then the external cache when storage is mounted, the internal
 * cache, a webviewCache folder under it, and finally the whole files directory. deleteRecursively
 * also removes the folder it is given. Each try block swallows its failures, so the second block
 * still runs if the databases fail, but a failure midway skips the later deletions.
 */
public static void  clearAppCache(Context context ) {
	try {  
	    context.deleteDatabase("webview.db");  
	    context.deleteDatabase("webviewCache.db");  
	} catch (Exception e) {  
	}  
	try {  
        if (Environment.getExternalStorageState().equals(  
                Environment.MEDIA_MOUNTED)) {  
            //清除数据缓存  
        	deleteRecursively(context.getExternalCacheDir());
        }  
        //清除内部缓存  
        deleteRecursively(context.getCacheDir()); 
      
         // This is the app's files directory itself, so everything in it goes, including images
         // CarameHelper writes there when external storage isn't mounted.
         File gpsSp = new File(context.getFilesDir().getAbsolutePath());
         File webviewCacheDir = new File(context.getCacheDir()
                .getAbsolutePath() + "/webviewCache"); 
		 
		 //删除webview 缓存目录
		 if(webviewCacheDir.exists()){ 
		 deleteRecursively(webviewCacheDir); 
		 }
        //删除文件目录
        if (gpsSp.exists()) {
        	deleteRecursively(gpsSp);
        }
    } catch (Exception e) {  
    	
        e.printStackTrace();  
    }   
}	 


/**
 * Stretches the dialog window to the display's pixel width and pins it to the bottom edge.
 */
public void setDialogFullWidth(Context context, Dialog dialog){
	
	WindowManager wm = (WindowManager)context
	        .getSystemService(Context.WINDOW_SERVICE);
	
	    Display display = wm.getDefaultDisplay();
	    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
	    layoutParams.width = display.getWidth();
	    dialog.getWindow().setAttributes(layoutParams);

	    dialog.getWindow().setGravity(Gravity.BOTTOM);
	
}


/**
 * Takes milliseconds since the epoch and formats them in the device's default time zone, so 0
 * gives 1970-01-01 08:00:00 on a UTC+8 device.
 */
public static String formatDateTime(long when) {
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Date date = new Date(when);
	return df.format(date);
}
public static String formatDate(long when) {
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	Date date = new Date(when);
	return df.format(date);
}
/**
 * Only drops the references without dismissing, so a dialog still on screen stays visible;
 * release() dismisses the loading dialog first.
 */
public void releaseDialogs() {
	
	try {
		if (loginDialog != null) {
			loginDialog = null;
		}

		if (tipDialog != null) {

			tipDialog = null;
		}
		
		if (loadingToast != null) {
			loadingToast = null;
		}
		
	} catch (Exception e) {
		e.printStackTrace();
	}
}
/**
 * Builds the login prompt only when none is held, so repeated auth failures show one dialog; the
 * dismiss listener is reattached on every call.
 */
public void showLoginDialog(final Context context) {

	 Logger.debug(loginDialog == null ? "loginDialog==null" : "loginDialog!=null");

	 // Stored before the null check, so the confirm handler of an existing dialog uses this latest
	 // context.
	 appContext = context;
	if (loginDialog == null) {
		

		loginDialog = new ConfirmDialog2(context,
				R.style.dialog, context.getResources().getString(R.string.warning_enter_text), new ConfirmListener() {

			@Override
			public void onConfirm() {
				// Confirm hands off to the login screen through exitApp, which casts the stored
				// context to Activity.
				exitApp(appContext);
				
			}
		});
		
		loginDialog.setConfirmText(context.getResources().getString(R.string.warning_btn_confirm_enter));
		loginDialog.setCancelText(context.getResources().getString(R.string.dialog_change_btn_cancel));
		
		loginDialog.setCancelable(false);
		loginDialog.show();

	} 
	try {
		if (!loginDialogActive) {
			loginDialogActive = true;
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

	// Whenever the prompt is dismissed, the loading dialog closes, the flag clears, the session
	// listener is removed and the field is nulled so the next call builds a new prompt.
	loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			dismissLoadingToast();
			loginDialogActive = false;
			AppContext.getInstance().setSessionListener((AppContext.SessionListener)null);//移除监听
			loginDialog = null;
		}
	});

}
/**
 * Clears the reference even when the dialog wasn't showing, so the next showLoginDialog builds a
 * fresh one.
 */
public void dismissLoginDialog() {

	try {
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}

		loginDialog = null;
	} catch (Exception e) {
		e.printStackTrace();
	}
}

	/**
	 * The cast needs an Activity context, and the receiver hears only the login action.
	 */
	public void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dorrorel.dinner.user.login");
		((Activity) context).registerReceiver(receiver, intentFilter);
	}

/**
 * Adds the internal cache to the external cache when storage is mounted, then formats the total
 * with formatFileSize.
 */
public String getCacheSizeText(Context context) throws Exception {
	     
	        
			long fileSize = getFolderSize(context.getCacheDir()); 
			
			if (Environment.getExternalStorageState().equals(  
	                Environment.MEDIA_MOUNTED)) {  
	            //加上外部缓存大小  
	        	fileSize +=getFolderSize(context.getExternalCacheDir());
	        	  
	        }
			
			return formatFileSize(fileSize);
	}
	
	
	
	/**
	 * 取得文件夹大小
	 */
	public static long getFolderSize(java.io.File file) throws Exception {
		// Recurses into folders and adds file lengths. If listFiles returns null, for example for
		// a plain file, the exception is printed and the bytes counted so far are returned, which
		// is 0 for a plain file.
		long size = 0;
		try {
			java.io.File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);

				} else {
					size = size + fileList[i].length();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/** 
	 * 返回文件大小，保留两位小数 
	 */  
	public static String formatFileSize(double fileS) {//转换文件大小  
	   
	    // Divides by 1024 per unit and rounds half up to two places. 500 bytes gives "0K", 1536
	    // bytes gives "1.50KB" and 5,242,880 bytes gives "5.00MB"; 1024 GB or more is shown in TB.
	    double kiloByte = fileS / 1024.0;  
	    if (kiloByte < 1.0)  
	        return ("0" + "K");
	    
	    double megaByte = kiloByte / 1024.0;  
	    if (megaByte < 1.0)  
	    
	        return ((new BigDecimal(Double.toString(kiloByte)).setScale(2,  
	                        BigDecimal.ROUND_HALF_UP)).toPlainString() + "KB");  
	    
	    double gigaByte = megaByte / 1024.0;  
	 
	    if (gigaByte < 1.0)  
	        return ((new BigDecimal(Double.toString(megaByte)).setScale(2,  
	                        BigDecimal.ROUND_HALF_UP)).toPlainString() + "MB");  
	    
	    
	    double teraBytes = gigaByte / 1024.0; 
	    if (teraBytes < 1.0)
	        return ((new BigDecimal(Double.toString(gigaByte)).setScale(2,  
	                        BigDecimal.ROUND_HALF_UP)).toPlainString() + "GB");  
	    
	    return ((new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP))  
	            .toPlainString() + "TB");  
	}

	/**
	 * Reads the app's own package info; a failed lookup prints the exception and returns "", where
	 * getVersionCode returns 0.
	 */
	public static String getVersionName(Activity context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Deletes children before the folder, since a non-empty directory can't be deleted; a path
	 * that doesn't exist is a no-op.
	 */
	public static void deleteRecursively(java.io.File file) {
		if (file.exists()) {
			if (file.isFile()) {

				file.delete();

			} else if (file.isDirectory()) {
				java.io.File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {

					deleteRecursively(files[i]);

				}
			}

			file.delete();

		}
	}


	public static int getVersionCode(Activity context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}


	/**
	 * color is a color resource id resolved with getColor. The bar is tinted only from Lollipop
	 * up, while the light-status-bar flag is set on every version; exceptions are printed and
	 * swallowed.
	 */
	public static void setStatusBarColor(Activity activity, int color) {
		try {
			Window window = activity.getWindow();
			
			if (Build.VERSION.SDK_INT >=
					Build.VERSION_CODES.LOLLIPOP) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(color));   
			}
			
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- names the screens call, delegating to the members above ----

	public void showLoading(Context context) {
		// Every show alias here reaches showLoadingToast, so all of them share one dialog.
		showLoadingToast(context);
	}

	public void showProgress(Context context) {
		showLoadingToast(context);
	}

	public void show(Context context) {
		showLoadingToast(context);
	}

	public void showLoadingDialog(Context context) {
		showLoadingToast(context);
	}

	public void showProgressDialog(Context context) {
		showLoadingToast(context);
	}

	public void startWaiting(Context context) {
		showLoadingToast(context);
	}

	public void hideLoading() {
		// Every dismiss alias ends in dismissLoadingToast, so any of them closes the dialog
		// whichever show alias opened it.
		dismissLoadingToast();
	}

	public void dismissLoading() {
		dismissLoadingToast();
	}

	public void dismissProgress() {
		dismissLoadingToast();
	}

	public void dismiss() {
		dismissLoadingToast();
	}

	public void dismissLoadingDialog() {
		dismissLoadingToast();
	}

	public void dismissProgressDialog() {
		dismissLoadingToast();
	}

	public void finishWaiting() {
		dismissLoadingToast();
	}

	/** The request this loading stood for is over. */
	public void reset() {
		dismissLoadingToast();
	}

	/** The last page was reached: the loading of the page ends. */
	public void markNoMoreData() {
		dismissLoadingToast();
	}

	public void dismissDialog(LoadingDialog loadingDialog) {
		dismissLoadingDialog(loadingDialog);
	}

	/** Dismisses what is showing and drops the dialogs, for the screen's onDestroy. */
	public void release() {
		// Dismisses first because releaseDialogs only drops references and would leave the loading
		// dialog on screen.
		dismissLoadingToast();
		releaseDialogs();
	}

	public void resizeDialog(Context context, Dialog dialog) {
		setDialogFullWidth(context, dialog);
	}

	public void adjustDialog(Context context, Dialog dialog) {
		setDialogFullWidth(context, dialog);
	}

	public void fitDialogWidth(Context context, Dialog dialog) {
		setDialogFullWidth(context, dialog);
	}

	public void attachDialog(Context context, Dialog dialog) {
		setDialogFullWidth(context, dialog);
	}

	public void setupDialog(Context context, Dialog dialog) {
		setDialogFullWidth(context, dialog);
	}

	public void showDialog(Context context, Dialog dialog) {
		setDialogFullWidth(context, dialog);
	}

	public void registerReceiver(Context context, BroadcastReceiver receiver) {
		registerLoginReceiver(context, receiver);
	}

	public void register(Context context, BroadcastReceiver receiver) {
		registerLoginReceiver(context, receiver);
	}

	public void attachReceiver(Context context, BroadcastReceiver receiver) {
		registerLoginReceiver(context, receiver);
	}

	public void showMessage(Context context, String message) {
		com.dorrorel.dinner.toast.ToastUtil.show(context, message);
	}

	public void showToast(Context context, String message) {
		com.dorrorel.dinner.toast.ToastUtil.show(context, message);
	}

	public void showErrorDialog(Context context, String message) {
		showMessageDialog(context, message);
	}

	public void showNetworkError(Context context) {
		com.dorrorel.dinner.toast.ToastUtil.show(context, com.dorrorel.dinner.util.ErrorMessages.netConnectError());
	}

	/** Not logged in (or the login expired): the login dialog. */
	public void toLogin(Context context) {
		showLoginDialog(context);
	}

	public void handleAuthError(Context context) {
		showLoginDialog(context);
	}

	/** Whether the network is up; if not, the no-network text is shown. */
	public boolean check(Context context) {
		// As an instance method it runs after the constructor has loaded noWifiMessage, so the
		// toast never gets null text.
		boolean ok = isNetworkAvailable(context);
		if (!ok) {
			com.dorrorel.dinner.toast.ToastUtil.show(context, getNoWifiMessage());
		}
		return ok;
	}

	/** Location permission granted and a location provider switched on. */
	public static boolean canLocate(Context context) {
		// On API 23 and up this fails only when both fine and coarse location are denied, so
		// either permission is enough.
		if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		android.location.LocationManager lm = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Also needs the GPS or the network provider switched on; a missing LocationManager gives
		// false.
		return lm != null && (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
	}

	public static boolean isPhoneNumber(String str) {
		return str != null && isValidPhone(str);
	}

	public static boolean isMobileNumber(String str) {
		return isPhoneNumber(str);
	}

	/** A landline: area code 0xx(x), optional dash, 7-8 digits. */
	public static boolean isTelephoneNumber(String str) {
		// "010-12345678" and "07551234567" match, while "0755 1234567" with a space does not.
		return str != null && str.matches("^0\\d{2,3}-?\\d{7,8}$");
	}

	// recognised speech text, cleaned of punctuation
	public static String convert(String s) {
		// Null becomes "", so every convert alias accepts a missing recognition result.
		return s == null ? "" : stripPunctuation(s);
	}

	public static String convertText(String s) {
		return convert(s);
	}

	public static String convertVoiceText(String s) {
		return convert(s);
	}

	public static String convertDigits(String s) {
		return convert(s);
	}

	public static String normalize(String s) {
		return convert(s);
	}

	/** Time given in microseconds. */
	public static String formatTime(long micros) {
		// Divides by 1000 to get milliseconds, so 1,500,000 µs becomes 1500 ms and any
		// sub-millisecond part is dropped.
		return formatDateTime(micros / 1000);
	}

	public String getCacheSize(Context context) throws Exception {
		return getCacheSizeText(context);
	}

	/** Cache cleaning started: the loading shows until onCleanFinished. */
	public void clearCache(Context context) {
		// Only shows the loading dialog; the caller does the deleting and must call
		// onCleanFinished to close it.
		showLoadingToast(context);
	}

	public void onCleanFinished() {
		dismissLoadingToast();
	}

	public static void clearAppData(Context context) {
		clearAppCache(context);
	}
}
