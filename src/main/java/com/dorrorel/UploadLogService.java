/*
 * Uploads matching files from a configured directory to a remote endpoint, handling one intent at
 * a time on the service's worker thread. onHandleIntent reads an UploadConfig from the "config"
 * extra, lists its logDir, and passes each file whose path ends with fileSuffix to uploadFile
 * along with the same config. A file the server accepts is renamed with ".uploaded" appended, so
 * it no longer matches the suffix on a later run. The config is the only state shared between the
 * two methods.
 */
package com.dorrorel;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;

public class UploadLogService extends IntentService {

    public UploadLogService(String name) {
        super(name);
        Log.d(LOG_TAG, "UploadLogService-----");
    }

    /**
     * The platform builds a manifest-declared service through a no-argument constructor, so this
     * one is used; it fixes the worker thread's name.
     */
    public UploadLogService() {
        super("upload crash");
        Log.d(LOG_TAG, "oncreate-----");
    }

    // Posts the file as multipart form data; the server's answer contains "success" when it was accepted.
    private boolean uploadFile(File file, UploadConfig config) {
        try {
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file)).addFormDataPart("tag", config.tag).build();
            // The call is synchronous, which is allowed because onHandleIntent runs off the main
            // thread. Any network error, missing body or missing config field lands in the catch
            // and yields false, so that file is left in place and is tried again on the next run.
            String response = client.newCall(new Request.Builder().url(config.uploadUrl).method("POST", body).build()).execute().body().string();
            return response.contains("success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "oncreate -----oncreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy-----onDestroy");
    }

    // Uploads every file with the configured suffix and marks each accepted one as uploaded.
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        UploadConfig config = (UploadConfig) intent.getSerializableExtra("config");
        if (config == null) {
            Log.d(LOG_TAG, "config is error");
            return;
        }
        try {
            File file = new File(config.logDir);
            if (file.exists()) {
                // listFiles returns null when logDir is not a directory; reading its length then
                // throws, and that exception is only logged by the catch below.
                File[] listFiles = file.listFiles();
                int length = listFiles.length;
                for (int i = 0; i < length; i++) {
                    File child = listFiles[i];
                    // The suffix test runs first, so only matching files cost a network call.
                    // Example: with fileSuffix ".log", "a.log" is uploaded and becomes
                    // "a.log.uploaded", which no longer ends with ".log".
                    if (child.getAbsolutePath().endsWith(config.fileSuffix) && uploadFile(child, config)) {
                        Log.d(LOG_TAG, "移动中-----" + child.getAbsolutePath());
                        child.renameTo(new File(child.getAbsolutePath() + ".uploaded"));
                    }
                }
                return;
            }
            Log.d(LOG_TAG, "file not exits-----");
        } catch (Exception e) {
            Log.d(LOG_TAG, "-----" + e.getMessage());
            e.printStackTrace();
        }
    }

    private static final String LOG_TAG = "UploadLogService";
}
