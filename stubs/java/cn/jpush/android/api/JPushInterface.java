// Stand-in for the JPush client SDK (cn.jpush.android): not served here; the calls the push handlers make.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void setBadgeNumber(Context context, int num) {
        Log.i("JPushInterface", "setBadgeNumber " + num);
    }

    public static String getRegistrationID(Context context) {
        return ""; // no JPush server here: the device is never registered
    }
}
