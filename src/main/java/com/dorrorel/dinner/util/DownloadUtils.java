/*
 * Downloads an APK through the system DownloadManager and, when it finishes, opens the package
 * installer for it. startDownload must run first, because it sets downloadManager and downloadId
 * and registers downloadReceiver for download-complete broadcasts. Each broadcast makes
 * checkDownloadStatus look up that id. Success opens the installer and failure shows a message,
 * and both unregister the receiver; other states leave it registered for the next broadcast.
 */
package com.dorrorel.dinner.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.dinner.toast.ToastUtil;

public class DownloadUtils {

    private Context context;
    private String fileName = "Mulazim.apk";
    private long downloadId;
    private DownloadManager downloadManager;
    private String downloadDir = Environment.getExternalStorageDirectory() + "/download/almas/";
    /**
     * Reacts to every download-complete broadcast, not only this download's; checkDownloadStatus
     * filters by downloadId.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDownloadStatus();
        }
    };

    public DownloadUtils(Context context) {
        this.context = context;
    }

    private void openDownloadedApk() {
        // A null URI skips the installer, but the receiver is unregistered either way.
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        if (apkUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        context.unregisterReceiver(downloadReceiver);
    }

    public void startDownload(String apkUrl, String fileName) {
        Logger.e(apkUrl);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        // downloadDir is passed as the directory-type argument and fileName as the sub-path, both
        // inside the app's external files directory.
        request.setDestinationInExternalFilesDir(context, downloadDir, fileName);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle("新版本Apk");
        request.setDescription("Apk Downloading");
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        // Allows mobile and Wi-Fi networks, while the earlier setting forbids roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);

        downloadId = downloadManager.enqueue(request);

        context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // If no row matches the id, nothing happens and the receiver stays registered.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Unfinished states only break, which keeps the receiver for a later broadcast.
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:

                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 下载完成执行安装
                    openDownloadedApk();
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 下载失败提示
                    ToastUtil.show(context, context.getResources().getString(R.string.download_error));
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    context.unregisterReceiver(downloadReceiver);
                    break;
            }
        }
        // Closed after every check, whether or not a row was found.
        cursor.close();
    }
}
