package com.android.email.activity;

import android.app.Activity;

import com.android.email2.ui.MailActivityEmail;

public final class ActivityHelper {

    private ActivityHelper(){}

    /**
     * Clears hardware acceleration when INHIBIT_GRAPHICS_ACCELERATION is set, otherwise enables it;
     * the mask limits the change to that one flag.
     */
    public static void applyWindowFlag(Activity activity) {
        if(MailActivityEmail.INHIBIT_GRAPHICS_ACCELERATION){
            activity.getWindow().setFlags(0, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }else{
            activity.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
}
