package com.dorrorel.dinner.update;

import android.content.Context;

import java.io.File;

/** Where downloaded update packages go: the app's external download folder, else its cache. */
public class AppDirectories {
    public static File getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getCacheDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
