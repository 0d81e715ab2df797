package com.android.mail.browse;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

/**
 * Deletes the temporary .eml files that opened message files leave in the app's cache, when sent
 * the DELETE_ALL action (the conversation list does so each time it is created).
 */
public class EmlTempFileDeletionService extends IntentService {
    public static final String ACTION_DELETE_ALL = "com.draberen.email.action.DELETE_ALL";

    public EmlTempFileDeletionService() {
        super("EmlTempFileDeletionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_DELETE_ALL.equals(intent.getAction())) {
            return;
        }
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".eml")) {
                    file.delete();
                }
            }
        }
    }
}
