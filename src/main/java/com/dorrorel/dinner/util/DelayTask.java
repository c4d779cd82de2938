package com.dorrorel.dinner.util;

import android.os.Handler;
import android.os.Looper;

/** run() is called once on the main thread after the given delay; creating the task schedules it. */
public abstract class DelayTask implements Runnable {

    public DelayTask(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(this, delayMillis);
    }

    public abstract void run();
}
