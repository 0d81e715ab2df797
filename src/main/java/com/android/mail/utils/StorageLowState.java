package com.android.mail.utils;

import android.content.Context;

import java.io.File;

/**
 * Whether the app's storage is running out.
 */
public class StorageLowState {
    private static final long LOW_BYTES = 500L * 1024 * 1024;

    /** Free space under a tenth of the total, or under 500 MB on a volume of more than 5 GB. */
    public static boolean isStorageLow(Context context) {
        File dir = context.getFilesDir();
        return dir.getUsableSpace() < Math.min(dir.getTotalSpace() / 10, LOW_BYTES);
    }
}
