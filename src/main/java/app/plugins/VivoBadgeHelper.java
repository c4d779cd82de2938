/*
 * Sets the launcher badge on one brand group's devices; BadgeHelper reaches it through showBadge
 * and clearBadge. applyBadgeCount returns early unless the brand check passes and a launcher
 * activity exists. It then reads two system properties by reflection. A qualifying OS name and
 * major version select the launcher's badge content provider; otherwise it sends a broadcast. Each
 * provider call opens and closes its own client and returns the reply's integer result, or -1.
 */
package app.plugins;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public abstract class VivoBadgeHelper {
    private static final String TAG = "VivoBadgeHelper";
    public static final Uri providerUri = Uri.parse("content://com.vivo.abe.provider.launcher.notification.num");

    public static void applyBadgeCount(Context context, int count) {
        if (context == null || !isVivoDevice()) {
            return;
        }
        String packageName = context.getPackageName();
        String launcherClassName = getLauncherClassName(context);
        if (TextUtils.isEmpty(launcherClassName)) {
            Log.w(TAG, "applyBadgeCount skipped, launcher activity missing");
            return;
        }
        try {
            if (isVivoOsSupported()) {
                int result = changeBadgeByProvider(context, packageName, launcherClassName, "change_badge", count);
                // Specific result codes from change_badge cause one follow-up call. With a
                // positive count, 1020 leads to add_badge with 0. With a count of 0, 1019 leads to
                // reduce_badge with 99. The follow-up's result replaces the logged one.
                if (count > 0 && result == 1020) {
                    result = changeBadgeByProvider(context, packageName, launcherClassName, "add_badge", 0);
                } else if (count == 0 && result == 1019) {
                    result = changeBadgeByProvider(context, packageName, launcherClassName, "reduce_badge", 99);
                }
                Log.i(TAG, "applyBadgeCount provider result=" + result + ", count=" + count);
                // A supported OS never falls back to the broadcast, even when every provider call
                // returns -1.
                return;
            }
            sendBroadcastBadge(context, packageName, launcherClassName, count);
            Log.i(TAG, "applyBadgeCount broadcast success, count=" + count);
        } catch (Throwable th) {
            Log.e(TAG, "applyBadgeCount failed, count=" + count, th);
        }
    }

    /**
     * The receiver flag is added when it can be read, so receivers in background apps can also get
     * the broadcast. Otherwise the flag value is 0 and adds nothing.
     */
    public static void sendBroadcastBadge(Context context, String packageName, String className, int badgeNumber) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", packageName);
        intent.putExtra("className", className);
        intent.putExtra("notificationNum", badgeNumber);
        intent.addFlags(getBackgroundReceiverFlag());
        context.sendBroadcast(intent);
    }

    /**
     * The unstable client keeps a crash in the provider's process from ending this app's process.
     * The method returns -1 when there is no provider, a null reply, a reply without "result", or
     * any exception. The finally block closes the client on every path.
     */
    public static int changeBadgeByProvider(Context context, String packageName, String className, String method, int num) {
        Bundle bundle = new Bundle();
        bundle.putString("package", packageName);
        bundle.putString("class", className);
        bundle.putInt("badgenumber", num);
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(providerUri);
            if (client != null) {
                Bundle reply = client.call(method, null, bundle);
                return reply == null ? -1 : reply.getInt("result", -1);
            }
            return -1;
        } catch (Throwable th) {
            Log.w(TAG, "changeBadgeByProvider failed, method=" + method + ", badgeNumber=" + num, th);
            return -1;
        } finally {
            if (client != null) {
                client.close();
            }
        }
    }

    /**
     * Unlike BadgeHelper.clearBadge, this does no privacy check before clearing.
     */
    public static void clearBadge(Context context) {
        applyBadgeCount(context, 0);
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) by reflection, since that class is
     * outside the public SDK. Any failure returns the trimmed default.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            return trimOrEmpty((String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, defaultValue));
        } catch (Throwable th) {
            return trimOrEmpty(defaultValue);
        }
    }

    public static boolean isVivoDevice() {
        String brandAndMaker = (trimOrEmpty(Build.BRAND) + " " + trimOrEmpty(Build.MANUFACTURER)).toLowerCase();
        return brandAndMaker.contains("vivo") || brandAndMaker.contains("iqoo");
    }

    /**
     * Keeps the text before the first dot: "12.1" gives 12 and "4" gives 4. Empty or non-numeric
     * input such as "x.5" gives 0, which fails both thresholds in isVivoOsSupported.
     */
    public static int parseMajorVersion(String version) {
        String trimmed = trimOrEmpty(version);
        if (TextUtils.isEmpty(trimmed)) {
            return 0;
        }
        int dot = trimmed.indexOf('.');
        if (dot >= 0) {
            trimmed = trimmed.substring(0, dot);
        }
        try {
            return Integer.parseInt(trimmed);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same lookup as BadgeHelper.getLauncherClassName. An empty result makes applyBadgeCount log
     * and skip.
     */
    public static String getLauncherClassName(Context context) {
        android.content.Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntentForPackage == null) {
            return "";
        }
        android.content.ComponentName component = launchIntentForPackage.getComponent();
        return component != null ? trimOrEmpty(component.getClassName()) : "";
    }

    /**
     * Reads the flag reflectively and returns 0 when the field is missing or inaccessible, which
     * leaves the intent's flags unchanged.
     */
    public static int getBackgroundReceiverFlag() {
        try {
            return Intent.class.getField("FLAG_RECEIVER_INCLUDE_BACKGROUND").getInt(null);
        } catch (Throwable th) {
            return 0;
        }
    }

    public static String trimOrEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * For example, OS name "vos" with version "2.0" qualifies, while "funtouch" with "11.3" does
     * not and falls back to the broadcast. Any other or missing name is unsupported.
     */
    public static boolean isVivoOsSupported() {
        String osName = trimOrEmpty(getSystemProperty("ro.vivo.os.name", ""));
        int majorVersion = parseMajorVersion(getSystemProperty("ro.vivo.os.version", ""));
        if ("vos".equalsIgnoreCase(osName)) {
            return majorVersion >= 2;
        } else if ("funtouch".equalsIgnoreCase(osName)) {
            return majorVersion >= 12;
        } else {
            return false;
        }
    }

    /**
     * Always applies a count of 1.
     */
    public static void showBadge(Context context) {
        applyBadgeCount(context, 1);
    }
}
