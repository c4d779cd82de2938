// Stand-in for AppUpdate (com.azhon.appupdate, io.github.azhon:appupdate): Maven Central serves no version of it; offers a newer version in a dialog, downloads the apk and opens the installer.
package com.azhon.appupdate.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.utils.ApkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {

    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static DownloadManager manager;

    private Context context;
    private String apkUrl = "";
    private String apkName = "";
    private int smallIcon = -1;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private int apkVersionCode = 1;
    private String apkVersionName = "";
    private String apkDescription = "";

    public static synchronized DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        manager.context = context;
        return manager;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** Toast "already the latest version" when there is nothing newer. */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /** Offers the update when apkVersionCode is newer than the installed app. */
    public void download() {
        if (TextUtils.isEmpty(apkUrl) || !apkName.endsWith(".apk") || smallIcon == -1) {
            throw new IllegalArgumentException("apkUrl, apkName (*.apk) and smallIcon must be set");
        }
        if (apkVersionCode <= ApkUtil.getVersionCode(context)) {
            if (showNewerToast) {
                Toast.makeText(context, "Already the latest version", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        boolean forced = configuration.isForcedUpgrade();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(smallIcon)
                .setTitle(apkVersionName)
                .setMessage(apkDescription)
                .setCancelable(!forced)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> startDownload());
        if (!forced) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        AlertDialog dialog = builder.show();
        int textColor = configuration.getDialogButtonTextColor();
        if (textColor != -1) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(textColor);
        }
    }

    private void startDownload() {
        final Context app = context.getApplicationContext();
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        final File apk = new File(dir, apkName);
        final String url = apkUrl;
        final UpdateConfiguration config = configuration;
        if (config.isShowBgdToast()) {
            Toast.makeText(app, "Downloading the new version in the background", Toast.LENGTH_SHORT).show();
        }
        final NotificationManager nm = config.isShowNotification()
                ? (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE) : null;
        if (nm != null) {
            nm.notify(NOTIFY_ID, progressNotification(app, nm, smallIcon, apkName));
        }
        // The download runs on a bare thread in this stub and reports no progress. AppUpdate
        // instead downloads in its own service and reports progress to listeners.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    conn.disconnect();
                    if (nm != null) {
                        nm.cancel(NOTIFY_ID);
                    }
                }
                if (config.isJumpInstallPage()) {
                    new Handler(Looper.getMainLooper()).post(() -> install(app, apk, config));
                }
            } catch (Exception e) {
                if (config.isEnableLog()) {
                    Log.e(TAG, "apk download failed: " + url, e);
                }
            }
        }).start();
    }

    private static Notification progressNotification(Context app, NotificationManager nm, int icon, String title) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "AppUpdate", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        // The notification in this stub is an indeterminate, ongoing bar that is cancelled when
        // the transfer ends, unlike AppUpdate, which updates its notification with the download
        // percentage.
        return builder.setSmallIcon(icon).setContentTitle(title).setProgress(0, 0, true).setOngoing(true).build();
    }

    private static void install(Context app, File apk, UpdateConfiguration config) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The app's own FileProvider, the one its update service also uses.
                uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            app.startActivity(intent.setDataAndType(uri, "application/vnd.android.package-archive"));
        } catch (Exception e) {
            if (config.isEnableLog()) {
                Log.e(TAG, "cannot open the installer for " + apk, e);
            }
        }
    }
}
