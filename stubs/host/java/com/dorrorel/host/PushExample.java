// The push SDKs' part (JPush client, Huawei HMS: not served here): finds each push service the manifest declares
// for the SDK's action, hands it messages as the SDK would, and prints what the handler did (broadcasts, launches,
// notifications, log lines). Run: mvn -q test -Dtest=PushExample -Dsurefire.failIfNoSpecifiedTests=false
package com.dorrorel.host;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;
import cn.jpush.android.service.PluginHuaweiPlatformsService;

@RunWith(RobolectricTestRunner.class)
public class PushExample {
    public static final String JPUSH = "cn.jpush.android.intent.SERVICE_MESSAGE", HMS = "com.huawei.push.action.MESSAGING_EVENT",
            JCORE = "cn.jiguang.user.service.action";

    /** The service the manifest declares for an SDK action, created as the system creates it for the SDK. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T declared(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        if (found.isEmpty()) throw new IllegalStateException("no service declared for " + action);
        Class<T> cls = (Class<T>) Class.forName(found.get(0).serviceInfo.name);
        // Only onCreate runs on the built service; no onStartCommand or onBind follows, and the
        // test then calls the handler methods directly.
        return Robolectric.buildService(cls, new Intent(action)).create().get();
    }

    /** A launcher's consent and a device: the badge helpers act only on these brands, once privacy is agreed. */
    public static void device(String brand, boolean privacyAgreed) {
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
        RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putBoolean("flutter.is_agree_privacy_policy", privacyAgreed).commit();
    }

    public static NotificationMessage notification(String extras) {
        NotificationMessage m = new NotificationMessage();
        m.notificationTitle = "Order";
        m.notificationContent = "Your order is on its way";
        m.notificationExtras = extras;
        return m;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        device("Xiaomi", true);
        JPushMessageService jpush = declared(JPUSH);
        System.out.println("JPush message service: " + jpush.getClass().getName() + ", JCore service: " + declared(JCORE).getClass().getName());
        jpush.onRegister(app, "reg-1");
        show("onRegister");
        CustomMessage custom = new CustomMessage();
        custom.message = "hello";
        jpush.onMessage(app, custom);
        show("onMessage(hello)");
        jpush.onNotifyMessageArrived(app, notification("{\"provider_class\":\"system\",\"order_id\":7}"));
        show("onNotifyMessageArrived(provider_class system)");
        jpush.onNotifyMessageArrived(app, notification("{\"provider_class\":\"other\"}"));
        show("onNotifyMessageArrived(provider_class other)");
        jpush.onNotifyMessageOpened(app, notification("{\"order_id\":7}"));
        show("onNotifyMessageOpened");
        jpush.onAliasOperatorResult(app, new cn.jpush.android.api.JPushMessage(1, 0, "user-7", null, null, false, null));
        show("onAliasOperatorResult");

        device("HUAWEI", true);
        PluginHuaweiPlatformsService hms = declared(HMS);
        System.out.println("HMS message service: " + hms.getClass().getName());
        hms.onMessageReceived(new RemoteMessage("{\"task_id\":\"t1\",\"scene\":\"order_status\",\"provider_class\":\"private\",\"title\":\"زاكاز\"}", null, "زاكاز", "يولدا"));
        show("onMessageReceived(order_status, with notification)");
        hms.onMessageReceived(new RemoteMessage(null, java.util.Collections.singletonMap("task_id", "t2"), null, null));
        show("onMessageReceived(data only)");
    }

    private static int logsSeen;

    private static void show(String what) {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println(what + ":");
        for (Intent i : Shadows.shadowOf(app).getBroadcastIntents()) System.out.println("  broadcast " + i.getAction() + " " + i.getExtras());
        // Broadcasts are cleared here and notifications cancelled below, and
        // getNextStartedActivity removes each intent it returns, so each show call prints only
        // what happened since the previous one.
        Shadows.shadowOf(app).clearBroadcastIntents();
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; )
            System.out.println("  started " + i.getComponent().getShortClassName() + " " + i.getAction() + " " + i.getExtras());
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications())
            System.out.println("  notification " + n.extras.get(Notification.EXTRA_TITLE) + " / " + n.extras.get(Notification.EXTRA_TEXT)
                    + (n.actions == null ? "" : " action " + n.actions[0].title));
        nm.cancelAll();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem l : logs.subList(logsSeen, logs.size()))
            if (l.tag.matches(".*(Push|Huawei|Badge|Alias).*")) System.out.println("  log " + l.tag + ": " + l.msg);
        // logsSeen keeps how many ShadowLog entries were already looked at, so the next call
        // prints only the lines logged after them.
        logsSeen = logs.size();
    }
}
