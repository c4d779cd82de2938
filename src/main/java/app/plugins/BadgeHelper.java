/*
 * Sets or clears the app's launcher icon badge on several device makers' launchers. detectVendor
 * reduces Build.BRAND and Build.MANUFACTURER to one of four vendor keys or an empty string.
 * applyBadgeCount then routes the count to the matching apply method or to VivoBadgeHelper, and
 * does nothing for an unmatched device. clearBadge and applyManagedBadge act only after the
 * privacy flag in the Flutter shared preferences is set. applyManagedBadge also requires a push
 * payload whose provider_class is system or private, and it always shows a count of 1.
 * applyBadgeCount catches and logs any failure instead of throwing.
 */
package app.plugins;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public abstract class BadgeHelper {
    private static final String TAG = "AndroidBadgeHelper";
    /**
     * These are internal codes used only to pick a branch in applyBadgeCount. Their values matter
     * only in being distinct from each other and from -1.
     */
    private static final int VENDOR_HUAWEI = 1;
    private static final int VENDOR_OPPO = 3;
    private static final int VENDOR_VIVO = 0;
    private static final int VENDOR_XIAOMI = 2;

    public static void applyBadgeCount(Context context, int num) {
        // -1 matches none of the VENDOR constants, so an unrecognised key falls through every
        // branch without a call.
        int vendor = -1;

        if (context == null) {
            return;
        }

        String manufacturer = detectVendor();

        // An empty key means no brand group matched, so no launcher is contacted.
        if (TextUtils.isEmpty(manufacturer)) {
            return;
        }
        try {
            switch (manufacturer) {
                case "huawei" -> vendor = VENDOR_HUAWEI;
                case "oppo" -> vendor = VENDOR_OPPO;
                case "vivo" -> vendor = VENDOR_VIVO;
                case "xiaomi" -> vendor = VENDOR_XIAOMI;
            }
            // The Vivo helper takes no count. Any positive num shows a badge of 1 through
            // showBadge, and zero or a negative num clears it.
            if (vendor == VENDOR_VIVO) {
                if(num > 0) VivoBadgeHelper.showBadge(context);
                else VivoBadgeHelper.clearBadge(context);
            } else {
                if (vendor == VENDOR_HUAWEI) {
                    applyHuaweiBadge(context, num);
                } else {
                    if (vendor == VENDOR_OPPO) {
                        applyOppoBadge(context, num);
                    } else {
                        if (vendor == VENDOR_XIAOMI) {
                            applyXiaomiBadge(context, num);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            Log.w(TAG, "applyBadgeCount failed, vendor=" + manufacturer + ", count=" + num, th);
        }
    }

    /**
     * Returns before any call when the launcher activity class name is empty. It then tries the
     * push library's setBadgeNumber and, separately, the launcher settings provider's change_badge
     * with package, class and badgenumber.
     */
    public static void applyHuaweiBadge(Context context, int num) {
        String launcherClassName = getLauncherClassName(context);
        if (TextUtils.isEmpty(launcherClassName)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("package", context.getPackageName());
        bundle.putString("class", launcherClassName);
        bundle.putInt("badgenumber", num);
        try {
            cn.jpush.android.api.JPushInterface.setBadgeNumber(context, num);
        } catch (Throwable th) {
            Log.w(TAG, "applyHuaweiBadge jpush failed, count=" + num, th);
        }
        // This is a separate try, so the provider call still runs when the push library call
        // throws.
        try {
            android.os.Bundle result = context.getContentResolver()
                    .call(
                            android.net.Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                            "change_badge",
                            null,
                            bundle
                    );
            Log.i(TAG, "applyHuaweiBadge success, count=" + num + ", result=" + result);
        } catch (Throwable th) {
            Log.w(TAG, "applyHuaweiBadge failed, count=" + num, th);
        }
    }

    /**
     * The broadcast is only a fallback for a thrown exception. A provider call that returns
     * normally, even with a null Bundle, means no broadcast is sent.
     */
    public static void applyOppoBadge(Context context, int num) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("app_badge_count", num);
            context.getContentResolver().call(android.net.Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, bundle);
        } catch (Throwable th) {
            Log.w(TAG, "applyOppoBadge provider failed, count=" + num, th);
            try {
                Intent intent = new Intent("com.oppo.unsettledevent");
                intent.putExtra("pakeageName", context.getPackageName());
                intent.putExtra("number", num);
                intent.putExtra("upgradeNumber", num);
                context.sendBroadcast(intent);
            } catch (Throwable th2) {
                Log.w(TAG, "applyOppoBadge broadcast failed, count=" + num, th2);
            }
        }
    }

    /**
     * The component extra is built as packageName + "/" + launcher class. Without a launcher
     * class, the method returns before sending anything.
     */
    public static void applyXiaomiBadge(Context context, int num) {
        String launcherClassName = getLauncherClassName(context);
        if (TextUtils.isEmpty(launcherClassName)) {
            return;
        }
        try {
            Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            intent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/" + launcherClassName);
            // A count of 3 sends the text "3". Zero or a negative count sends "", which clears the
            // message text.
            intent.putExtra("android.intent.extra.update_application_message_text", num > 0 ? String.valueOf(num) : "");
            context.sendBroadcast(intent);
        } catch (Throwable th) {
            Log.w(TAG, "applyXiaomiBadge failed, count=" + num, th);
        }
    }

    /**
     * Clearing is skipped until the privacy flag is set; otherwise it applies a count of 0 through
     * applyBadgeCount.
     */
    public static void clearBadge(Context context) {
        if (!isPrivacyAgreed(context)) {
            return;
        }
        applyBadgeCount(context, 0);
    }

    /**
     * Brand and manufacturer are joined and lowercased, so a match in either field counts. The
     * groups are tested in a fixed order, and the first match wins. For example, brand "Honor"
     * returns "huawei" even if the manufacturer string would match a later group. No match returns
     * "".
     */
    public static String detectVendor() {
        String brandAndMaker = (trimOrEmpty(Build.BRAND) + " " + trimOrEmpty(Build.MANUFACTURER)).toLowerCase();
        if (!brandAndMaker.contains("vivo") && !brandAndMaker.contains("iqoo")) {
            if (!brandAndMaker.contains("huawei") && !brandAndMaker.contains("honor")) {
                if (!brandAndMaker.contains("xiaomi") && !brandAndMaker.contains("redmi")) {
                    return (brandAndMaker.contains("oppo") || brandAndMaker.contains("realme") || brandAndMaker.contains("oneplus")) ? "oppo" : "";
                }
                return "xiaomi";
            }
            return "huawei";
        }
        return "vivo";
    }

    /**
     * Looks for provider_class one level down, inside keys whose string value starts with "{".
     * Keys are tried in order and the first non-blank value wins. Unparsable nested JSON is
     * skipped.
     */
    public static String extractProviderClass(org.json.JSONObject json) {
        String[] keys = {"action_parameters", "extras", "extra", "payload"};
        for (int i = 0; i < keys.length; i++) {
            String nested = trimOrEmpty(json.optString(keys[i]));
            if (!TextUtils.isEmpty(nested) && nested.startsWith("{")) {
                try {
                    // optString yields "" for a missing key, so a nested object without
                    // provider_class moves on to the next key.
                    String providerClass = trimOrEmpty(new org.json.JSONObject(nested).optString("provider_class"));
                    if (!TextUtils.isEmpty(providerClass)) {
                        return providerClass;
                    }
                } catch (Throwable th) {
                }
            }
        }
        // An empty result makes shouldShowManagedBadge treat the payload as not managed.
        return "";
    }

    /**
     * Resolves the activity that launching this package starts. Returns "" when there is no launch
     * intent or no explicit component, and the callers then skip the badge.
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
     * Reads is_agree_privacy_policy as the Flutter shared_preferences plugin stores it: the
     * FlutterSharedPreferences file with the "flutter." key prefix. A null context, a missing key
     * or a read error all count as not agreed.
     */
    public static boolean isPrivacyAgreed(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getBoolean("flutter.is_agree_privacy_policy", false);
        } catch (Throwable th) {
            Log.w(TAG, "read privacy agreement failed", th);
            return false;
        }
    }

    /**
     * A null-safe trim, so the contains and isEmpty checks never see null or surrounding
     * whitespace.
     */
    public static String trimOrEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Shows a fixed badge of 1, not a running count. It acts only after consent and only for
     * payloads that shouldShowManagedBadge accepts.
     */
    public static void applyManagedBadge(Context context, String payloadExtras) {
        if (!isPrivacyAgreed(context)) {
            return;
        }
        if (!shouldShowManagedBadge(payloadExtras)) {
            return;
        }
        applyBadgeCount(context, 1);
    }

    /**
     * Checks top-level provider_class first, then nested JSON through extractProviderClass, and
     * compares case-insensitively. For example, {"extras":"{\"provider_class\":\"Private\"}"} has
     * no top-level value. extractProviderClass finds "Private" under extras, so the method returns
     * true. Malformed JSON is logged and returns false.
     */
    public static boolean shouldShowManagedBadge(String payloadExtras) {
        if (TextUtils.isEmpty(payloadExtras)) {
            return false;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject(payloadExtras);
            String providerClass = trimOrEmpty(json.optString("provider_class"));
            if (TextUtils.isEmpty(providerClass)) {
                providerClass = extractProviderClass(json);
            }
            return "system".equalsIgnoreCase(providerClass) || "private".equalsIgnoreCase(providerClass);
        } catch (Throwable th) {
            Log.w(TAG, "shouldShowManagedBadge failed, extras=" + payloadExtras, th);
            return false;
        }
    }
}
