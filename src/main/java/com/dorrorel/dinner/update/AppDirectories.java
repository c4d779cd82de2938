package com.dorrorel.dinner.update;

import android.content.Context;

import java.io.File;

/** The app's folders: downloaded update packages (external download folder, else cache) and log files. */
public class AppDirectories {
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getCacheDir(), "download");
        }
        return made(dir);
    }

    /** Where Logger.f writes its log files (one a day, *.log) for UploadLogService to upload. */
    public static File getLogDir(Context context) {
        return made(new File(context.getFilesDir(), "log"));
    }

    private static File made(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
