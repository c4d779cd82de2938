/*
 * Drives the app's background pieces under Robolectric against the local server that ServerTest
 * starts before each test: update offers and package downloads through several downloader
 * services, JPush and HMS push handling, log file upload, and the WeChat refresh receiver. Most
 * tests start some work, then poll with Launcher.waitFor until a side effect shows, because
 * services and network calls finish asynchronously. Started activities are read back from the
 * shadow application's queue through started, which consumes intents, so each call only sees what
 * was started after the previous one. Downloaded packages are checked by reading their bytes as
 * text and looking for the version string given to server.release.
 */
package com.dorrorel.dinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dorrorel.dinner.activity.AboutActivity;
import com.dorrorel.dinner.index.TabFragmentHost;
import com.dorrorel.dinner.update.AppDirectories;
import com.dorrorel.dinner.update.NewApkDownloadService;
import com.dorrorel.dinner.user.UserSettingActivty;
import com.dorrorel.host.Launcher;
import com.dorrorel.host.PushExample;
import com.huawei.hms.push.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageService;
import cn.jpush.android.service.PluginHuaweiPlatformsService;

/** Services and handlers: app update downloads, push messages, log upload, WeChat registration. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends ServerTest {
    /**
     * The Robolectric application; its shadow records the activities and services started and the
     * broadcasts sent, which the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The next activity intent the program started with this action (the installer, a launch), or null; screens
     *  started meanwhile (the start's popup advert) are passed over. */
    private Intent started(String action) throws Exception {
        // A one-element array so the polling lambda can store its result, since a local captured
        // by a lambda must be effectively final.
        Intent[] found = new Intent[1];
        Launcher.waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents with other actions
            // are dropped for good; the loop ends at the first match or an empty queue, and
            // waitFor retries until five seconds have passed.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        }, 5);
        // null when no intent with the action came within the wait, which tests use to assert that
        // nothing was started.
        return found[0];
    }

    private static String text(File f) throws Exception {
        // ISO-8859-1 maps every byte to one char, so any file, binary or not, decodes without
        // error and ASCII pieces such as the versionName can be searched.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void aNewReleaseIsOfferedDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        // Version 2.2.0 with code 22 and this message; the no-release test shows the app itself
        // reports 2.1.0, so this one is newer.
        server.release("2.2.0", 22, "新版本 2.2.0");
        Activity main = startMain("zh");
        Intent svc;
        // Skips recorded service starts up to the first NewApkDownloadService intent; Robolectric
        // only records a service start, so the test starts it itself below.
        while ((svc = shadowOf(app).getNextStartedService()) != null && (svc.getComponent() == null
                || !svc.getComponent().getClassName().equals(NewApkDownloadService.class.getName()))) { }
        Launcher.startService(svc);
        // Home offers it at start (the update library's dialog): confirmed, it downloads and opens the installer
        Launcher.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本 2.2.0", shadowOf(offer).getMessage().toString());
        // Confirming downloads the package and opens it with an ACTION_VIEW intent whose data uses
        // the app's file provider authority.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = started(Intent.ACTION_VIEW);
        assertEquals("com.dorrorel.dinner.provider", install.getData().getAuthority());
        // My tab -> About: the new version is marked; update -> the broadcast reaches the service, which downloads
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        Launcher.waitFor(() -> main.findViewById(R.id.about_app_item) != null, 2);
        main.findViewById(R.id.about_app_item).performClick();
        Activity about = Launcher.run(main, 5, AboutActivity.class);
        assertEquals(View.VISIBLE, about.findViewById(R.id.activity_about_update_new).getVisibility());
        about.findViewById(R.id.activity_about_relative_update).performClick();
        // The app's own confirm dialog, found by its button id rather than as an AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        // This route hands the package over with ACTION_INSTALL_PACKAGE, not ACTION_VIEW.
        install = started(Intent.ACTION_INSTALL_PACKAGE);
        // Both releases are written to this one path under the public Downloads folder, so the
        // 2.3.0 check below proves the file was replaced.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "almas/Mulazim.apk");
        assertTrue(text(apk).contains("versionName=\"2.2.0\""));
        assertEquals("com.dorrorel.dinner.provider", install.getData().getAuthority());
        // a later release through the settings screen replaces the package
        server.release("2.3.0", 23, "新版本 2.3.0");
        about.finish();
        // A raw down and up touch pair instead of performClick, so the view's touch handling runs
        // and not only its click listener.
        main.findViewById(R.id.imb_setting).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        main.findViewById(R.id.imb_setting).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Activity setting = Launcher.run(main, 5, UserSettingActivty.class);
        setting.findViewById(R.id.linear_version).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positivebutton).performClick();
        // Only that an install intent came is checked here; the file contents below show which
        // package it was.
        assertTrue(started(Intent.ACTION_INSTALL_PACKAGE) != null);
        assertTrue(text(apk).contains("versionName=\"2.3.0\""));
    }

    @Test
    public void withNothingNewerNoUpdateIsOfferedOrDownloaded() throws Exception {
        Activity main = startMain("zh");
        // With no release on the server no offer dialog appears at start.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ((TabFragmentHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        Launcher.waitFor(() -> main.findViewById(R.id.about_app_item) != null, 2);
        main.findViewById(R.id.about_app_item).performClick();
        Activity about = Launcher.run(main, 5, AboutActivity.class);
        // The app's own version as the About screen shows it.
        assertEquals("v 2.1.0", ((TextView) about.findViewById(R.id.activity_about_text_update)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.activity_about_update_new).getVisibility());
        about.findViewById(R.id.activity_about_relative_update).performClick();
        assertEquals(about.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());
        // started waits its full five seconds and returns null, so nothing reached the installer.
        assertNull(started(Intent.ACTION_INSTALL_PACKAGE));
    }

    @Test
    public void theOtherDownloadersFetchTheServersPackage() throws Exception {
        // An empty message: this test only needs the package file.
        server.release("2.2.0", 22, "");
        // The path under which the server serves the 2.2.0 package.
        String url = server.url() + "apk/Mulazim-2.2.0.apk";
        // DownloadUtils: through the system download manager, then the installer; a missing package is reported
        new com.dorrorel.dinner.util.DownloadUtils(app).startDownload(url, "Mulazim.apk");
        // The system download manager route ends in an ACTION_VIEW intent with the package MIME
        // type.
        assertEquals("application/vnd.android.package-archive", started(Intent.ACTION_VIEW).getType());
        // A path with no package behind it; the failure shows up as the download_error toast.
        new com.dorrorel.dinner.util.DownloadUtils(app).startDownload(server.url() + "apk/none.apk", "none.apk");
        Launcher.waitFor(() -> ShadowToast.showedToast(app.getString(R.string.download_error)), 5);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.download_error)));
        // ApkDownloadService: started, then the update broadcast
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "almas/Mulazim.apk");
        Launcher.startService(new Intent(app, com.dorrorel.dinner.update.ApkDownloadService.class));
        app.sendBroadcast(new Intent("MULAZIM.UPDATE.DOWNLOAD.APK.receiver").putExtra("download_url", url));
        // ApkDownloadService downloads when it gets the update broadcast with the URL, and opens
        // the file it wrote in public Downloads.
        assertEquals(Uri(apk), started(Intent.ACTION_VIEW).getData().toString());
        // UpdateDownloaderService: the "url" extra, into the app's download folder
        Launcher.startService(new Intent(app, com.dorrorel.dinner.update.UpdateDownloaderService.class).putExtra("url", url));
        // This service names the file after the URL's last path segment and keeps it in the app's
        // download directory.
        File got = new File(AppDirectories.getDownloadDir(app), "Mulazim-2.2.0.apk");
        assertEquals(Uri(got), started(Intent.ACTION_VIEW).getData().toString());
        assertTrue(text(got).contains("versionName=\"2.2.0\""));
    }

    /**
     * A file URI string for the file, compared with the data of the installer intent.
     */
    private static String Uri(File f) {
        return android.net.Uri.fromFile(f).toString();
    }

    @Test
    public void jpushMessagesBadgeLaunchAndBroadcastAsTheirExtrasSay() throws Exception {
        // The JPush message service instance PushExample.declared gives; the checks below read
        // what it broadcasts, starts and logs.
        JPushMessageService jpush = PushExample.declared(PushExample.JPUSH);
        // The second argument is whether privacy was agreed, as the no-badge case below shows; for
        // this device the badge is a broadcast with a string count.
        PushExample.device("Xiaomi", true);
        jpush.onNotifyMessageArrived(app, PushExample.notification("{\"provider_class\":\"system\"}"));
        // Broadcast index 0 is the badge, with count 1 for the first message.
        Intent badge = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("1", badge.getStringExtra("android.intent.extra.update_application_message_text"));
        PushExample.device("vivo", true);
        // Here provider_class sits inside an extras JSON string, not at the top level, and still
        // counts as managed; for this device the badge carries an int count.
        jpush.onNotifyMessageArrived(app, PushExample.notification("{\"extras\":\"{\\\"provider_class\\\":\\\"PRIVATE\\\"}\"}"));
        assertEquals(1, shadowOf(app).getBroadcastIntents().get(1).getIntExtra("notificationNum", 0));
        // not a managed message, or privacy not agreed: no badge
        jpush.onNotifyMessageArrived(app, PushExample.notification("{\"provider_class\":\"other\"}"));
        PushExample.device("Xiaomi", false);
        jpush.onNotifyMessageArrived(app, PushExample.notification("{\"provider_class\":\"system\"}"));
        // Still only the two badge broadcasts: the unmanaged class and the device without privacy
        // agreed added none.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
        // opened: the app's launcher screen with the message's extras
        jpush.onNotifyMessageOpened(app, PushExample.notification("{\"order_id\":7}"));
        // Opening a notification starts the splash screen with a custom action and passes the raw
        // extras JSON on.
        Intent open = started("com.dorrorel.dinner.PUSH_OPEN");
        assertEquals("com.dorrorel.dinner.index.activity.SplashActivity", open.getComponent().getClassName());
        assertEquals("{\"order_id\":7}", open.getStringExtra("JMessageExtra"));
        CustomMessage custom = new CustomMessage();
        custom.message = "hello";
        jpush.onMessage(app, custom);
        // A custom message is sent on as the third broadcast, with its text in the msg extra.
        assertEquals("hello", shadowOf(app).getBroadcastIntents().get(2).getStringExtra("msg"));
        jpush.onAliasOperatorResult(app, new JPushMessage(1, 6002, "user-7", null, null, false, null));
        // A failed alias operation is logged with its sequence and error code.
        assertTrue(ShadowLog.getLogsForTag("TagAliasOperatorHelper").get(0).msg.contains("alias failed (sequence 1, error 6002)"));
        // The JCORE entry resolves to the app's own MyJPushService class.
        assertEquals("com.dorrorel.dinner.jpush.MyJPushService", PushExample.declared(PushExample.JCORE).getClass().getName());
    }

    @Test
    public void hmsMessagesWithANotificationPartPostOneThatOpensMain() throws Exception {
        PluginHuaweiPlatformsService hms = PushExample.declared(PushExample.HMS);
        PushExample.device("HUAWEI", true);
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // A data payload plus title and body: shown as a notification.
        hms.onMessageReceived(new RemoteMessage("{\"task_id\":\"t1\",\"scene\":\"order_status\",\"provider_class\":\"system\"}", null, "Order", "On its way"));
        // No data payload and an empty title, but a body: still shown.
        hms.onMessageReceived(new RemoteMessage(null, java.util.Collections.singletonMap("deeplink", "app://home"), "", "سىزگە يېڭى ئېتىبار"));
        hms.onMessageReceived(new RemoteMessage("{\"task_id\":\"t3\"}", null, " ", null)); // nothing to show: skipped
        // Two notifications, because the third message had a blank title and no body.
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        Notification order = null, offer = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("Order".equals(n.extras.getString(Notification.EXTRA_TITLE))) order = n; else offer = n;
        }
        // The order message gets one action, the one without data none.
        assertEquals("查看详情", order.actions[0].title.toString());
        assertNull(offer.actions);
        // Tapping the order notification opens MainActivity with the data payload in
        // JMessageExtra.
        Intent open = shadowOf(order.contentIntent).getSavedIntent();
        assertEquals("com.dorrorel.dinner.index.activity.MainActivity", open.getComponent().getClassName());
        assertTrue(open.getStringExtra("JMessageExtra").contains("\"task_id\":\"t1\""));
        // Posting also sets the launcher badge to 1, logged under the JPushInterface tag.
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").get(0).msg.equals("setBadgeNumber 1"));
    }

    @Test
    public void loggedLinesAreUploadedToTheServerAndMarkedUploaded() throws Exception {
        // A line written through Logger.f; the upload below must carry it.
        com.dorrorel.dinner.tools.Logger.f("order screen opened");
        File dir = AppDirectories.getLogDir(app);
        // A file without the .log suffix, which must be neither uploaded nor renamed.
        Files.write(new File(dir, "old.txt").toPath(), "not a log".getBytes());
        com.dorrorel.UploadConfig config = new com.dorrorel.UploadConfig();
        config.logDir = dir.getPath();
        config.fileSuffix = ".log";
        config.tag = "crash";
        // An endpoint the server refuses, so the first pass must leave every file as it is.
        config.uploadUrl = server.url() + "log/none"; // refused: the files stay
        // One start with a config and one without; each service must stop itself, checked through
        // the shadow's isStoppedBySelf.
        for (Intent i : new Intent[]{new Intent().putExtra("config", config), new Intent() /* no config: nothing */}) {
            android.app.Service upload = Launcher.startService(i.setClass(app, com.dorrorel.UploadLogService.class));
            Launcher.waitFor(() -> shadowOf(upload).isStoppedBySelf(), 5);
        }
        assertTrue(server.uploadedLogs().isEmpty());
        // No file got the .uploaded suffix after the refused upload.
        assertEquals(0, dir.list((d, n) -> n.endsWith(".uploaded")).length);
        config.uploadUrl = server.url() + "log/upload";
        Launcher.startService(new Intent(app, com.dorrorel.UploadLogService.class).putExtra("config", config));
        // Exactly one upload, since only one file matches the .log suffix.
        Launcher.waitFor(() -> server.uploadedLogs().size() == 1, 5);
        assertEquals(1, server.uploadedLogs().size());
        assertEquals("crash", server.uploadedLogs().get(0).get("tag"));
        assertTrue(server.uploadedLogs().get(0).get("text").toString().contains("order screen opened"));
        // After a good upload the file is renamed with .uploaded added to its .log name.
        Launcher.waitFor(() -> dir.list((d, n) -> n.endsWith(".log.uploaded")).length == 1, 5);
        assertEquals(1, dir.list((d, n) -> n.endsWith(".log.uploaded")).length);
        assertTrue(new File(dir, "old.txt").exists());
    }

    @Test
    public void weChatRegistrationRunsOnEachRefreshBroadcast() throws Exception {
        // Counts apps already registered with the WeChat factory so the check does not depend on
        // earlier registrations.
        int before = com.tencent.mm.sdk.openapi.WXAPIFactory.getRegisteredApps().size();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // A condition that never holds: this just waits 0.2 seconds for the receivers to run.
        Launcher.waitFor(() -> false, 0.2);
        // Each refresh broadcast registers once, so two broadcasts add two entries, the first of
        // them not empty.
        assertEquals(before + 2, com.tencent.mm.sdk.openapi.WXAPIFactory.getRegisteredApps().size());
        assertFalse(com.tencent.mm.sdk.openapi.WXAPIFactory.getRegisteredApps().get(before).isEmpty());
    }
}
