// Stand-in for Android's download service under Robolectric (whose DownloadManager only records requests): it also
// does the device's part, fetching each enqueued URL into the request's destination, then marking it successful
// or failed and broadcasting ACTION_DOWNLOAD_COMPLETE. Storage keeps the public folders (Download, ...) inside
// external storage as on a device (Robolectric puts them elsewhere). Both registered in robolectric.properties.
package com.dorrorel.host;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(DownloadManager.class)
public class HostDownloadManager extends ShadowDownloadManager {
    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest req = Shadow.extract(request);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int status = DownloadManager.STATUS_FAILED;
            try {
                File to = req.getDestination() != null ? new File(req.getDestination().getPath())
                        : new File(RuntimeEnvironment.getApplication().getCacheDir(), "download-" + id);
                to.getParentFile().mkdirs();
                HttpURLConnection c = (HttpURLConnection) new URL(req.getUri().toString()).openConnection();
                // Only a 200 response counts as success, and any other code or exception ends as
                // STATUS_FAILED. There is no pending, running or retry state in between, as a
                // device's DownloadManager reports.
                if (c.getResponseCode() == 200) {
                    try (InputStream in = c.getInputStream()) {
                        Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    req.setTotalSize(to.length());
                    req.setBytesSoFar(to.length());
                    status = DownloadManager.STATUS_SUCCESSFUL;
                }
            } catch (Exception e) {
                Log.w("DownloadManager", "download " + id + " failed", e);
            }
            int done = status;
            main.post(() -> {
                req.setStatus(done);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            });
        }).start();
        return id;
    }

    @Implements(android.os.Environment.class)
    public static class Storage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            File dir = type == null ? getExternalStorageDirectory() : new File(getExternalStorageDirectory(), type);
            // The folder is created here, whereas Android's Environment returns the path whether
            // or not the folder exists.
            dir.mkdirs();
            return dir;
        }
    }
}
