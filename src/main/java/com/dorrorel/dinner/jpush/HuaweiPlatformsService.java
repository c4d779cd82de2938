/*
 * Shows a system notification for each message that arrives over the vendor push channel.
 * onMessageReceived turns the payload into a JSON extras string with buildExtras. postNotification
 * then reads the title and body, makes sure the badge-enabled channel exists, and posts a
 * notification that opens MainActivity with the extras attached; order-status payloads also get an
 * action button. The id, label and action helpers each parse the extras again and fall back
 * quietly when they are not valid JSON.
 */
package com.dorrorel.dinner.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.plugins.BadgeHelper;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.dorrorel.dinner.index.activity.MainActivity;
import com.huawei.hms.push.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class HuaweiPlatformsService extends PluginHuaweiPlatformsService {
    private static final String TAG = "HuaweiPlatformsService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String extras = buildExtras(remoteMessage);
        Log.i(TAG, "onMessageReceived extras=" + extras);
        postNotification(remoteMessage, extras);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.i(TAG, "onNewToken token=" + token);
    }

    /**
     * Prefers the raw data string. Only when that is blank are the map entries copied into a JSON
     * object, one property per entry. A null message, an empty map or any failure gives "".
     */
    public final String buildExtras(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return "";
        }
        String data = trimNullable(remoteMessage.getData());
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        try {
            Map<String, String> map = remoteMessage.getDataOfMap();
            if (map == null || map.isEmpty()) {
                return "";
            }
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            return json.toString();
        } catch (Throwable t) {
            Log.w(TAG, "buildExtras failed", t);
            return "";
        }
    }

    /**
     * Gives up silently when the message has neither title nor body, or when no notification
     * manager is available. Every failure, including a null message, is caught and logged so
     * message handling does not crash.
     */
    public final void postNotification(RemoteMessage remoteMessage, String extras) {
        try {
            String title = "";
            String body = "";
            if (remoteMessage.getNotification() != null) {
                title = trimNullable(remoteMessage.getNotification().getTitle());
                body = trimNullable(remoteMessage.getNotification().getBody());
            }
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
                Log.w(TAG, "postNotification skip: empty title/body");
                return;
            }

            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            ensureChannel(manager);

            Intent launchIntent = new Intent(this, MainActivity.class);
            launchIntent.setAction("com.dorrorel.dinner.PUSH_OPEN");
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Uses the same action and JMessageExtra key as
            // PushMessageService.launchAppWithExtras, so both push paths hand the payload to the
            // activity under one key.
            if (!TextUtils.isEmpty(extras)) {
                launchIntent.putExtra("JMessageExtra", extras);
            }

            // The request code comes from the payload key, so with FLAG_UPDATE_CURRENT a later
            // message for the same batch reuses and refreshes this PendingIntent instead of adding
            // another.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                buildNotificationId(extras, 0),
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            Notification.Builder builder = new Notification.Builder(this, "platform_activity")
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                .setNumber(1);

            if (shouldShowOrderDetailAction(extras)) {
                // Offset 1 gives the action its own request code, so it stays a separate
                // PendingIntent from the content tap even though its intent is a copy of the same
                // one.
                PendingIntent detailIntent = PendingIntent.getActivity(
                    this,
                    buildNotificationId(extras, 1),
                    new Intent(launchIntent),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                builder.addAction(android.R.drawable.ic_menu_view, buildActionLabel(extras), detailIntent);
            }

            Notification notification = builder.build();
            // The id is the low 32 bits of the current time, so a new notification is added next
            // to earlier ones rather than replacing them.
            manager.notify((int)System.currentTimeMillis(), notification);
            Log.i(TAG, "postNotification success, channel=platform_activity");
            BadgeHelper.applyManagedBadge(this, extras);
        } catch (Throwable t) {
            Log.w(TAG, "postNotification failed", t);
        }
    }

    /**
     * Does nothing below Android 8. An existing channel is re-registered only when badges are off
     * on it; if there is no channel, one is created with badges on and default importance.
     */
    public final void ensureChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = manager.getNotificationChannel("platform_activity");
        if (channel != null) {
            if (!channel.canShowBadge()) {
                channel.setShowBadge(true);
                manager.createNotificationChannel(channel);
            }
            return;
        }
        channel = new NotificationChannel("platform_activity", "Platform Activity", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setShowBadge(true);
        manager.createNotificationChannel(channel);
    }

    /**
     * The key is batch_id, then task_id, then deeplink. optString yields "" for a missing key, so
     * valid JSON without these keys hashes "" to 0 and produces ids 0 and 1. The trimmed raw
     * extras are used only when parsing throws. For batch_id "b1": the hash is 3087, times 31 is
     * 95697, so offsets 0 and 1 give 95697 and 95698. The mask clears the sign bit, so the result
     * is never negative.
     */
    public final int buildNotificationId(String extras, int offset) {
        String key = trimNullable(extras);
        try {
            JSONObject json = new JSONObject(extras);
            key = trimNullable(json.optString("batch_id"));
            if (TextUtils.isEmpty(key)) {
                key = trimNullable(json.optString("task_id"));
            }
            if (TextUtils.isEmpty(key)) {
                key = trimNullable(json.optString("deeplink"));
            }
        } catch (Throwable ignored) {
        }
        int base = key.hashCode();
        int value = (base * 31) + offset;
        return value & 0x7fffffff;
    }

    /**
     * Joins content and title and returns the second label when any code point falls in the
     * checked Arabic ranges. Otherwise, or when extras is not JSON, it returns the default label.
     */
    public final String buildActionLabel(String extras) {
        String defaultLabel = "\u67e5\u770b\u8be6\u60c5"; // 查看详情
        try {
            JSONObject json = new JSONObject(extras);
            String content = trimNullable(json.optString("content")) + trimNullable(json.optString("title"));
            if (containsArabic(content)) {
                return "\u062a\u06d5\u067e\u0633\u0649\u0644\u0627\u062a\u0649"; // تەپسىلاتى
            }
        } catch (Throwable ignored) {
        }
        return defaultLabel;
    }

    /**
     * Steps by code point, so a surrogate pair is checked as one value. The ranges are the Unicode
     * Arabic, Arabic Supplement and Arabic Extended-A blocks.
     */
    public final boolean containsArabic(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length();) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x0600 && cp <= 0x06FF) ||
                (cp >= 0x0750 && cp <= 0x077F) ||
                (cp >= 0x08A0 && cp <= 0x08FF)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    public final String trimNullable(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * True when display_channel or scene equals order_status, or when deeplink contains
     * myOrderDetail. Empty or unparsable extras give false.
     */
    public final boolean shouldShowOrderDetailAction(String extras) {
        if (TextUtils.isEmpty(extras)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(extras);
            String displayChannel = trimNullable(json.optString("display_channel"));
            String scene = trimNullable(json.optString("scene"));
            String deeplink = trimNullable(json.optString("deeplink"));
            return "order_status".equals(displayChannel)
                || "order_status".equals(scene)
                || deeplink.contains("myOrderDetail");
        } catch (Throwable t) {
            Log.w(TAG, "shouldShowOrderDetailAction failed, extras=" + extras, t);
            return false;
        }
    }
}
