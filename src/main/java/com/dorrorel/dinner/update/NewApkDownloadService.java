/*
 * Downloads an update through the system DownloadManager when an in-app broadcast supplies a URL,
 * then opens the installer for the finished file. onCreate registers startReceiver once per
 * service instance, and onDestroy unregisters it. startReceiver calls downloadApk, which deletes
 * any earlier Mulazim.apk in Downloads/almas, enqueues the request, keeps its id and registers
 * completeReceiver once. completeReceiver calls queryDownloadStatus, which on success calls
 * installApkWithProvider; this uses a FileProvider content URI from API 23 on and a file: URI
 * below that. Both receivers catch and print any exception, so a failed download or query is
 * logged and does not propagate out of onReceive.
 */
package com.dorrorel.dinner.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.dorrorel.dinner.tools.Logger;

import java.io.File;

public class NewApkDownloadService extends Service {
    /**
     * download
     */
    private long downloadId = 444;
    private String apkFileName = "Mulazim.apk";
    /**
     * Ends in a slash so file names can be appended directly; it matches the "almas/" path that
     * downloadApk passes to DownloadManager.
     */
    private String apkDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/almas/";
    private DownloadManager downloadManager;
    /**
     * Only completeReceiver needs a flag, because startReceiver is registered in onCreate and
     * always unregistered in onDestroy.
     */
    private boolean completeRegistered;

    private void deleteFile(File file) {
        file.delete();
    }

    public static boolean running;

    // 完成回调
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from the status query or from starting the installer is printed here
            // and goes no further.
            try {
                queryDownloadStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        // onCreate runs once per service instance, so startReceiver is registered once however
        // often the service is started.
        super.onCreate();
        // only this app may hand over a download (the action is a plain string any app can send)
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(startReceiver, new IntentFilter("MULAZIM.UPDATE.DOWNLOAD.APK.receiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(startReceiver, new IntentFilter("MULAZIM.UPDATE.DOWNLOAD.APK.receiver"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e("onStartCommand");
        // Nothing is downloaded here; the work begins when startReceiver gets its broadcast.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // No check is needed, since onCreate always registered startReceiver.
        unregisterReceiver(startReceiver);
        if (completeRegistered) {
            unregisterReceiver(completeReceiver);
            completeRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public ComponentName startService(Intent service) {
        Logger.e("startService");
        return super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {

        // Unregisters both receivers on this object before asking the system to stop the given
        // service.
        unregisterReceiver(completeReceiver);
        unregisterReceiver(startReceiver);
        return super.stopService(name);
    }

    private BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("startApkDownloadReceiver");

            try {
                // A missing "download_url" extra or a URL that DownloadManager rejects throws
                // inside downloadApk; the catch logs it and leaves the service running.
                downloadApk(intent.getStringExtra("download_url"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private void downloadApk(String url) {
        Logger.e("downloadAPK");

        DownloadManager.Request apkRequest = new DownloadManager.Request(Uri.parse(url));
        apkRequest.setAllowedOverRoaming(false);

        String type;
        //设置文件类型
        MimeTypeMap mt = MimeTypeMap.getSingleton();
        // A URL ending in "/Mulazim.apk" yields the extension "apk" for the MIME lookup; an
        // unknown extension gives a null type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        type = mt.getMimeTypeFromExtension(extension);
        apkRequest.setMimeType(type);
        apkRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        apkRequest.setVisibleInDownloadsUi(true);

        // The earlier file is deleted because DownloadManager picks a different name when the
        // target exists, and that would not match the path the installer step builds.
        File fileVersion = new File(apkDirectory + "Mulazim.apk");

        if (fileVersion.exists()) {
            Logger.e("file exists");
            deleteFile(fileVersion);
        } else {
            Logger.e("file not exists");

        }
        Logger.e(url + "versionurl   url");

        apkRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "almas/" + apkFileName);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The id from enqueue replaces any earlier one, so only the newest download is followed
        // up.
        downloadId = downloadManager.enqueue(apkRequest);
        if (!completeRegistered) {
            registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            completeRegistered = true;
        }
    }

    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // The try/finally closes the cursor even when reading the status or starting the installer
        // throws.
        Cursor c = downloadManager.query(query);
        try {
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // paused, pending and running fall through to the following logs
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Logger.e(">>>下载暂停");
                case DownloadManager.STATUS_PENDING:
                    Logger.e(">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    Logger.e(">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Logger.e(">>>下载完成");
                    // Rebuilds the destination from apkDirectory and apkFileName, the same two
                    // parts used in downloadApk.
                    String fullInstallPath = apkDirectory + apkFileName;
                    File apkFile = new File(fullInstallPath);
                    installApkWithProvider(apkFile);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logger.e(">>>下载失败");
                    break;
            }
        }
        } finally {
            c.close();
        }
    }


    /**
     * Opens the installer with a raw file: URI; queryDownloadStatus calls installApkWithProvider
     * instead.
     */
    protected void installApk(File file) {
        Logger.e("installAPK");
        if (!file.exists()) {
            return;
        }

        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * Returns if the file is missing. From API 23 on, the file is exposed through FileProvider
     * under the authority "com.dorrorel.dinner.provider"; getUriForFile throws
     * IllegalArgumentException unless the provider's configured paths cover Downloads/almas.
     */
    protected void installApkWithProvider(File file) {
        if (!file.exists()) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri data;
        //判断版本
        if (Build.VERSION.SDK_INT >= 23) {
            data = FileProvider.getUriForFile(NewApkDownloadService.this, "com.dorrorel.dinner.provider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            data = Uri.fromFile(file);
        }
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setData(data);
        // setAction replaces the ACTION_VIEW given in the constructor, and only the data URI is
        // set, with no MIME type.
        install.setAction(Intent.ACTION_INSTALL_PACKAGE);
        startActivity(install);
    }
}
