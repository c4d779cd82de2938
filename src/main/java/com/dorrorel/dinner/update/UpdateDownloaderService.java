/*
 * An IntentService that downloads a file with HttpURLConnection on its worker thread, shows
 * progress in a custom notification that has a close button, and opens the package installer when
 * the download completes. onHandleIntent posts the notification, registers a receiver for the
 * close action, then streams the response into the app's download directory, refreshing the
 * notification whenever the whole percentage changes. The static volatile downloading flag is
 * shared state: a request is dropped while it is true, and the close receiver or
 * setDownloading(false) clears it, which ends the read loop and skips installation. Progress text
 * is drawn into a bitmap with a bundled typeface and placed in an image view of the notification
 * layout.
 */
package com.dorrorel.dinner.update;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.tools.Logger;
import com.dorrorel.view.UyTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 升级文件下载Service
 */
public class UpdateDownloaderService extends IntentService {


    /**
     * Names the IntentService worker thread through super(TAG) and tags the download error log.
     */
    private final static String TAG = "UpdateDownloaderService";


    /**
     * 10 KB read buffer, so each pass of the copy loop writes at most 10240 bytes.
     */
    private final static int BUFFER_SIZE = 1024 * 10;


    /**
     * Created in buildNotification; updateProgress reuses it, so buildNotification must run before
     * any progress update.
     */
    private NotificationCompat.Builder notificationBuilder;


    /**
     * The posted Notification; updateProgress changes its RemoteViews and posts it again under the
     * same id.
     */
    private Notification notification;


    public UpdateDownloaderService() {
        super(TAG);
    }


    /**
     * Volatile because the close receiver writes it on the main thread while the worker thread
     * reads it inside the copy loop.
     */
    private static volatile boolean downloading = false;

    /**
     * Clearing it from outside stops a running download after its next read returns.
     */
    public static void setDownloading(boolean downloading) {
        UpdateDownloaderService.downloading = downloading;
    }

    private BroadcastReceiver closeReceiver;

    //广播的CloseReceiver
    private void registerCloseReceiver() {
        // A missing NOTICE_ID extra gives -1 and is ignored; otherwise the notification is removed
        // and downloading is cleared, which the worker sees at its next chunk.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int noticeId = intent.getIntExtra(NOTICE_ID_EXTRA, -1);
                if (noticeId != -1) {
                    cancelNotification(context, noticeId);
                    downloading = false;
                    Logger.log("收到广播了被暂停了");
                }
            }
        };
        // Registered on the application context, so the same context is used to unregister it at
        // the end of onHandleIntent.
        getApplicationContext().registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE_NOTICE));
    }

    public static final String NOTICE_ID_EXTRA = "NOTICE_ID";

    /**
     * 可被其他Receiver监听接收的Action
     */
    public static final String ACTION_CLOSE_NOTICE = "cn.campusapp.action.closenotice";
    /**
     * This string resource id also serves as the notification id, so every notify and cancel in
     * this class targets the same single notification.
     */
    public static final int APP_NAME_RES = R.string.app_name;

    /**
     * 显示Notification
     */
    private void showNotification() {
        Context context = getApplicationContext();
        // 设置notification小图标
        buildNotification(context, R.mipmap.ic_launcher);
    }


    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * 更新Notification进度
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateProgress(final int progress) {
        Logger.log("proggress--dev" + progress);



        // 设置进度
        notificationBuilder.setContentText(getString(R.string.android_auto_update_download_progress, progress))
                .setProgress(100, progress, false);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                this,
                0, //requestCode = 0,不用
                new Intent(),
                PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        // From API 16 on, bigContentView and contentView refer to the same RemoteViews object, so
        // these calls change both the collapsed and the expanded layout.
        notification.bigContentView.setProgressBar(R.id.progressBar4, 100, progress, false);
        notification.bigContentView.setImageViewBitmap(R.id.content_tv, buildProgressBitmap(getApplicationContext(), getString(R.string.android_auto_update_download_progress, progress)));

        // 显示Notification通知
        NotificationManager mNotificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again under the same id replaces the notification already shown.
        mNotificationManager.notify(APP_NAME_RES, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A new request is dropped while another download is marked as running.
        if (downloading) {
            return;
        }
        // 显示自定义Notification
        showNotification();

        // 注册广播
        registerCloseReceiver();
        String urlStr = intent.getStringExtra("url");
        Logger.log(urlStr + "urlstr onHandleIntent");
        InputStream in = null;
        FileOutputStream out = null;
        downloading = true;
        try {
            URL url = new URL(urlStr);
            // Both timeouts are 10 seconds; "Accept-Encoding: identity" asks for an uncompressed
            // body, so getContentLength matches the bytes that are read.
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setDoOutput(false);
            c.setConnectTimeout(10 * 1000);
            c.setReadTimeout(10 * 1000);
            c.setRequestProperty("Connection", "Keep-Alive");
            c.setRequestProperty("Charset", "UTF-8");
            c.setRequestProperty("Accept-Encoding", "identity");
            c.connect();

            // getContentLength gives -1 when the server sends no length; the percentage step
            // treats that as 0%.
            final long fileSize = c.getContentLength();
            long downloadSize = 0;
            int percent = 0;
            int index = 0;

            in = c.getInputStream();
            File dir = AppDirectories.getDownloadDir(this);
            String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
            File file = new File(dir, fileName);
            if (file.exists()) {
                file.delete();
            }

            out = new FileOutputStream(file);

            byte[] buffer = new byte[BUFFER_SIZE];
            while ((index = in.read(buffer)) != -1) {
                // Checked after every read; a cleared flag closes both streams and leaves the
                // loop, keeping the partial file and skipping the install below.
                if (!downloading) {
                    out.close();
                    in.close();

                    Logger.log("出错了 在这儿退出下载");
                    break;
                }
                downloadSize += index;
                out.write(buffer, 0, index);

                // Computed in long to avoid overflow: with fileSize 5,000,000 and downloadSize
                // 1,250,000 this gives 125,000,000 / 5,000,000 = 25.
                int cpercent = fileSize > 0 ? (int) (downloadSize * 100 / fileSize) : 0;
                // The notification is refreshed only when the whole percentage changes, about once
                // per percent rather than once per 10 KB chunk.
                if (cpercent != percent) {
                    percent = cpercent;
                    final int tempPercent = cpercent;

                    // 显示Notification
                    updateProgress(tempPercent);
                }

                Logger.log("如果更新太频繁");
            }


            // downloading is still true only when the loop ended at end of stream; after a cancel
            // it is false and the file is not installed.
            if (downloading) {
                Logger.log("下载完成");
                installApk(file);
                NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(APP_NAME_RES);
            } else {
                Logger.log("没能安装");
                NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(APP_NAME_RES);
            }
        } catch (Exception e) {
            Log.e(TAG, "download apk file error", e);
            NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(APP_NAME_RES);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {

            }
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {

            }
        }
        // Runs after success, cancel and error alike, so the flag is cleared and the receiver
        // removed before the next intent is handled.
        try {
            downloading = false;
            if (closeReceiver != null) {
                getApplicationContext().unregisterReceiver(closeReceiver);
            }
            Logger.log("广播被暂停了");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds an ongoing, maximum-priority notification from a custom layout showing the current
     * time, the launcher icon and a grey close button, then posts it under APP_NAME_RES.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void buildNotification(final Context context, @DrawableRes final int iconRes) {
        // 创建自定义Notification
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);


        // 自定义RemoteView
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notifi_view_app_update);

        // 设置自定义样式
        remoteViews.setTextViewText(R.id.time_tv, currentTime());
        remoteViews.setImageViewResource(R.id.icon_iv, R.mipmap.ic_launcher);
        remoteViews.setInt(R.id.close_iv, "setColorFilter", getCloseIconColor());

        // 设置关闭按钮广播

        int requestCode = (int) SystemClock.uptimeMillis();
        Intent receiverIntent = new Intent(ACTION_CLOSE_NOTICE);
        receiverIntent.putExtra(NOTICE_ID_EXTRA, APP_NAME_RES);//NOTICE_ID
        PendingIntent intent = PendingIntent.getBroadcast(context, requestCode, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);//FLAG_UPDATE_CURRENT
        remoteViews.setOnClickPendingIntent(R.id.close_iv, intent);


        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notification = notificationBuilder.build();

        //设置升级进度条
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            notification = notificationBuilder.build();
            // From API 16 on, the same RemoteViews also serves as the expanded view, which
            // updateProgress writes through.
            notification.bigContentView = remoteViews;
        }
        notification.contentView = remoteViews;

        // 显示Notification
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(APP_NAME_RES, notification);
    }

    /**
     * The file is set to mode 644 before the installer reads it through a file: URI, and chmod
     * failures are ignored; FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
     * a Service.
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            String[] cmds = new String[]{"chmod", "644", file.toString()};
            ProcessBuilder p = new ProcessBuilder(cmds);
            p.start().waitFor();
        } catch (IOException | InterruptedException e) {
        }
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 获取关闭图标的颜色
     */
    public int getCloseIconColor() {
        // Grey tint applied to the close icon through setColorFilter in buildNotification.
        return Color.parseColor("#999999");
    }

    /**
     * 取消Notification
     */
    public void cancelNotification(Context context, int noticeId) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(noticeId);
    }


    /**
     * Above API 10 the text is drawn directly by renderTextBitmap; otherwise a UyTextView is
     * inflated, measured at its natural size, drawn, and a copy of its drawing cache is returned
     * before the cache is released.
     */
    public Bitmap buildProgressBitmap(final Context context, String msg) {
        if (Build.VERSION.SDK_INT > 10) {
            return renderTextBitmap(context, msg);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.uytext_view, null);
            UyTextView uyTextView = (UyTextView) view.findViewById(R.id.uytxt);
            uyTextView.setText(msg);
            int specWH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            uyTextView.measure(specWH, specWH);
            uyTextView.layout(0, 0, uyTextView.getMeasuredWidth(), uyTextView.getMeasuredHeight());
            Bitmap b1 = Bitmap.createBitmap(uyTextView.getWidth(), uyTextView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b1);
            c.translate(-uyTextView.getScrollX(), -uyTextView.getScrollY());
            uyTextView.draw(c);
            uyTextView.setDrawingCacheEnabled(true);
            Bitmap rawResultBitmap = uyTextView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

            uyTextView.destroyDrawingCache();
            return rawResultBitmap;
        }
    }

    private String currentTime() {
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        // 24-hour "HH:mm" format, e.g. 14:05, shown in the time field of the notification.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", locale);
        Date currentDate = new Date();

        return sdf.format(currentDate);

    }

    /**
     * Example at density 2.0: 11dp becomes a textSize of 22 px, padding 22/9 = 2, width = text
     * width + 4, height 22/0.75 = 29.3, cast to 29, with the baseline at y = 22; the font is
     * loaded from assets on every call.
     */
    public static Bitmap renderTextBitmap(Context context, String msg) {
        float defalt = 11;
        int textSize = dpToPx(context, defalt);
        int padding = textSize / 9;

        Paint textPaint = new Paint();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "UkijTuzTom.ttf");
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(textSize);
        int w = (int) (textPaint.measureText(msg) + padding * 2);
        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
        Bitmap image = Bitmap.createBitmap(w, (int) ((double) textSize / 0.75), conf);

        Canvas canvas = new Canvas(image);
        canvas.drawText(msg, padding, textSize, textPaint);
        return image;
    }

    /**
     * The result is truncated, not rounded: 11dp at density 1.5 gives 16.5, which becomes 16.
     */
    public static int dpToPx(Context context, float dpValue) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
        return (int) px;
    }

}
