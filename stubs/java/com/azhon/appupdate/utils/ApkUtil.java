// Stand-in for AppUpdate (com.azhon.appupdate, io.github.azhon:appupdate): Maven Central serves no version of it; the called members, done with the PackageManager.
package com.azhon.appupdate.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class ApkUtil {

    /** The installed app's versionCode (1 when it cannot be read). */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 1 : info.versionCode;
    }

    /** The installed app's versionName ("1.0.0" when it cannot be read). */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "1.0.0" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
