/*
 * Waits for an in-app broadcast that carries a download URL, hands the URL to the system
 * DownloadManager, and opens the package installer for the saved file once the download finishes.
 * onStartCommand registers startReceiver once, and its onReceive calls downloadApk. downloadApk
 * deletes any earlier Mulazim.apk under Downloads/almas, enqueues the request, stores the returned
 * id and registers completeReceiver once. completeReceiver calls queryDownloadStatus, which reads
 * that id's status and calls installApk on success. downloadManager is assigned only in
 * downloadApk, so a status query depends on a download having been enqueued first.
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
import android.webkit.MimeTypeMap;

import com.dorrorel.dinner.tools.Logger;

import java.io.File;

/**
 * ApkDownloadService
 */


public class ApkDownloadService extends Service {    private long downloadId = 444;
    /**
     * True while startReceiver is registered; onStartCommand sets it, and stopService and
     * onDestroy clear it.
     */
    private boolean startRegistered;
    /**
     * Set on the first enqueue, so later downloads reuse the one completion receiver and onDestroy
     * knows whether to unregister it.
     */
    private boolean completeRegistered;
    private String apkFileName = "Mulazim.apk";
    /**
     * Absolute path of the almas folder in the public Downloads directory, ending in a slash so
     * the file name can be appended; it must match the relative path given to
     * setDestinationInExternalPublicDir.
     */
    private String apkDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/almas/";
    private DownloadManager downloadManager;

    private void deleteFile(File file) {
        file.delete();
    }

    // 完成回调
    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e("onStartCommand");

        // onStartCommand runs on every startService call, so the flag keeps startReceiver
        // registered only once.
        if (!startRegistered) {
            // only this app may hand over a download (the action is a plain string any app can send)
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(startReceiver, new IntentFilter("MULAZIM.UPDATE.DOWNLOAD.APK.receiver"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(startReceiver, new IntentFilter("MULAZIM.UPDATE.DOWNLOAD.APK.receiver"));
            }
            startRegistered = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public ComponentName startService(Intent service) {
        Logger.e("startService");
        return super.startService(service);
    }

    /**
     * Unregisters both receivers on this object before asking the system to stop the given
     * service.
     */
    @Override
    public boolean stopService(Intent name) {

        unregisterReceiver(completeReceiver);
        unregisterReceiver(startReceiver);
        completeRegistered = false;
        startRegistered = false;
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        // Each receiver is unregistered only if its flag is set, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        if (completeRegistered) {
            unregisterReceiver(completeReceiver);
            completeRegistered = false;
        }
        if (startRegistered) {
            unregisterReceiver(startReceiver);
            startRegistered = false;
        }
        super.onDestroy();
    }

    private BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("startApkDownloadReceiver");
            // The URL comes from the "download_url" extra of the broadcast.
            downloadApk(intent.getStringExtra("download_url"));
        }
    };

    private void downloadApk(String url) {
        Logger.e("downloadAPK");

        DownloadManager.Request apkRequest = new DownloadManager.Request(Uri.parse(url));
        apkRequest.setAllowedOverRoaming(false);

        String type;
        //设置文件类型
        MimeTypeMap mt = MimeTypeMap.getSingleton();
        // For a URL ending in "/Mulazim.apk" the extension is "apk", which the map turns into a
        // MIME type; an unknown extension leaves type null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        type = mt.getMimeTypeFromExtension(extension);
        apkRequest.setMimeType(type);
        apkRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        apkRequest.setVisibleInDownloadsUi(true);
        // The old file is removed so that the download lands at the exact path queryDownloadStatus
        // builds later, since DownloadManager chooses another name when the target already exists.
        File fileVersion = new File(apkDirectory + "Mulazim.apk");

        if (fileVersion.exists()) {
            Logger.e("file exists");
            deleteFile(fileVersion);
        } else {
            Logger.e("file not exists");

        }
        Logger.e(url + "versionurl   url");

        // "almas/" plus apkFileName under Downloads resolves to the same file as apkDirectory plus
        // "Mulazim.apk".
        apkRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "almas/" + apkFileName);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Each new enqueue replaces the stored id, so only the latest download is tracked and
        // installed.
        downloadId = downloadManager.enqueue(apkRequest);
        if (!completeRegistered) {
            registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            completeRegistered = true;
        }
    }

    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Filtering by one id gives at most one row; an empty cursor skips the switch and only
        // closes.
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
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
                    String fullInstallPath = apkDirectory + "Mulazim.apk";
                    File apkFile = new File(fullInstallPath);
                    installApk(apkFile);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logger.e(">>>下载失败");
                    break;
            }
        }
        c.close();
    }


    /**
     * Returns quietly if the file is gone; otherwise it opens a file: URI with the package-archive
     * type, and FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service
     * context.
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
}
