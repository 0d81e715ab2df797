package com.android.mail.perf;

import android.os.SystemClock;

import com.android.mail.utils.LogUtils;

/** Times a stretch of work on the main thread and logs how long it took. */
public class Timer {
    private static long start;

    public static void startTiming() {
        start = SystemClock.uptimeMillis();
    }

    public static void stopTiming() {
        LogUtils.v("Timer", "took %d ms", SystemClock.uptimeMillis() - start);
    }
}
