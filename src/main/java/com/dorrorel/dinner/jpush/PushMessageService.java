/*
 * Receives JPush callbacks and routes them inside the app. When a notification arrives, the badge
 * is updated. When one is opened, the badge is cleared, a provider for its extras is appended to
 * the static extrasProviders list, the launcher activity is started with the extras, and the
 * extras are dispatched through CallbackRegistry to listeners of MainActivity's class.
 * Registration and custom messages are re-sent as local broadcasts. Tag, alias and mobile-number
 * results go to TagAliasOperatorHelper before the base class handles them.
 */
package com.dorrorel.dinner.jpush;

import app.plugins.BadgeHelper;

import push.TagAliasOperatorHelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.dorrorel.dinner.CallbackRegistry;

import java.util.ArrayList;
import java.util.List;

public class PushMessageService extends JPushMessageService {
    public interface ExtrasProvider {
        String getExtras();
    }
    /**
     * Stays null until a notification is first opened; after that, each open appends one provider
     * that returns that message's extras.
     */
    public static List extrasProviders = null;

    public static String getNotificationExtras(NotificationMessage msg) {
        return msg.notificationExtras;
    }
    /**
     * Same as launchAppWithExtras with no payload, because an empty string adds no extra.
     */
    public static void launchApp(Context context) {
        launchAppWithExtras(context, "");
    }
    /**
     * Queries every launcher-category activity and starts the one belonging to the app's own
     * package. If no activity matches, it logs and returns without starting anything.
     */
    public static void launchAppWithExtras(Context context, String extras) {

        String packageName = "com.dorrorel.dinner";

        String className = null;

        PackageManager packageManager= context.getPackageManager();
        Intent intent;
        intent = new Intent(Intent.ACTION_MAIN);

        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        List<ResolveInfo> resolveInfo =  packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        // 查找该包名的启动 Activity
        for (int i = 0; i < resolveInfo.size();i++) {
            // The first matching entry wins, so a package with several launcher activities gets
            // whichever one the query lists first.
            if(resolveInfo.get(i).activityInfo.packageName.equals(packageName)){
                className= resolveInfo.get(i).activityInfo.name;
                break;
            }
        }

        if (TextUtils.isEmpty(className)) {
            Log.e("PushMessageService", "launchAPK failed, launch intent is null");
            return;
        }
        ComponentName cn = new ComponentName(packageName, className);
        intent.setComponent(cn);
        intent.setAction("com.dorrorel.dinner.PUSH_OPEN");
        // With CLEAR_TOP and SINGLE_TOP, a running instance at the top of the task receives the
        // intent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(extras)) {
            intent.putExtra("JMessageExtra", extras);
        }
        context.startActivity(intent);
    }
    /**
     * Returns null when the package has no launcher activity. The flags on mainIntent only shape
     * the query; the returned intent sets its own.
     */
    public static Intent createLaunchIntent(Context context, String pkgName) {
        Intent intent = null;
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
        String className = null;
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(pkgName)) {
                className = info.activityInfo.name;
                break;
            }
        }

        if (TextUtils.isEmpty(className)) {
            return intent;
        }

        ComponentName cn = new ComponentName(pkgName, className);
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }

    /**
     * 注册成功
     * @param context
     * @param registrationId
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("PushMessageService", "[onRegister] " + registrationId+", brand="+ Build.BRAND+", manufacturer="+Build.MANUFACTURER+", model="+ Build.MODEL);
        // Only signals that registration happened; the id itself is not put on the broadcast.
        Intent intent = new Intent("com.jiguang.demo.register");
        context.sendBroadcast(intent);
    }

    /**
     * 连接状态回调
     * @param context
     * @param connected
     */
    @Override
    public void onConnected(Context context, boolean connected) {
        // The id is looked up only for the log, so any failure just leaves it empty.
        String regId = "";
        try {
            regId = JPushInterface.getRegistrationID(context);
        } catch (Throwable ignored) {
        }
        Log.e("PushMessageService", "[onConnected] " + connected + ", regId=" + regId);
    }

    /**
     * 自定义消息
     * @param context
     * @param customMessage
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("PushMessageService", "[onMessage] "+ customMessage);
        Intent intent = new Intent("com.jiguang.demo.message");
        // Only the message text goes on the broadcast, under the key msg.
        intent.putExtra("msg",customMessage.message);
        context.sendBroadcast(intent);
    }

    /**
     * 通知消息到达
     * @param context
     * @param notificationMessage
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageService", "[onNotifyMessageArrived] " + notificationMessage + ", extras=" + notificationMessage.notificationExtras);
        // Arrival only updates the badge from the extras; no activity is started here.
        BadgeHelper.applyManagedBadge(context, notificationMessage.notificationExtras);
    }

    /**
     * 通知消息被点击
     * @param context
     * @param notificationMessage
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageService", "[onNotifyMessageOpened] " + notificationMessage + ", extras=" + notificationMessage.notificationExtras);
        // Order: clear the badge, record the extras provider, start the app, then notify
        // listeners. An exception from a listener is swallowed so it cannot break the open
        // handling.
        BadgeHelper.clearBadge(context);
        if (extrasProviders == null) {
            extrasProviders = new ArrayList();
        }
        extrasProviders.add((PushMessageService.ExtrasProvider)() -> PushMessageService.getNotificationExtras(notificationMessage));
        launchAppWithExtras(context, notificationMessage.notificationExtras);
        try {
            Log.e("PushMessageService", "[message.notificationExtras] " + notificationMessage.notificationExtras);
            // Only listeners whose runtime class is exactly MainActivity receive the extras,
            // through their onMessage.
            CallbackRegistry.dispatch(com.dorrorel.dinner.index.activity.MainActivity.class, notificationMessage.notificationExtras);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 通知消息被忽略
     * @param context
     * @param notificationMessage
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e("PushMessageService", "[onNotifyMessageDismiss] "+ notificationMessage);
    }

    //region JPush 设备操作相关的结果回调
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper sees each result first, then the base class does.
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e("PushMessageService", "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("PushMessageService", "[onMultiActionClicked] 用户点击了通知栏按钮");
        // A null value ends handling. Of the possible values only my_extra1 is recognised, and it
        // only logs.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d("PushMessageService", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e("PushMessageService", "[onMultiActionClicked] 用户点击通知栏按钮一");
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("PushMessageService", "[onCommandResult] "+cmdMessage);
    }

    //endregion
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
