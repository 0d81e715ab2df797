package com.draberen.moreapps;

import com.draberen.libmoreapps.R$drawable;
import com.draberen.libmoreapps.R$string;

/**
 * The apps that the "more apps" list can show: package, name, description and icon, by index.
 * The server's list says which of them to show and where each one's APK is.
 */
public class AppInfoList {
    public String[] packageNames = {
            "com.example.calendar", "com.example.clock", "com.example.email",
            "com.example.launcher", "com.example.mover", "com.example.notes", "com.example.reader"
    };
    public int[] nameIds = {
            R$string.calendar_app_txt, R$string.clock_app_txt, R$string.email_app_txt,
            R$string.launcher_app_txt, R$string.mover_app_txt, R$string.notes_app_txt,
            R$string.reader_app_txt
    };
    public int[] describeIds = {
            R$string.calendar_des_txt, R$string.clock_des_txt, R$string.email_des_txt,
            R$string.launcher_des_txt, R$string.mover_des_txt, R$string.notes_des_txt,
            R$string.reader_des_txt
    };
    public int[] iconIds = {
            R$drawable.calendar, R$drawable.clock, R$drawable.email, R$drawable.launcher,
            R$drawable.mover, R$drawable.notes, R$drawable.reader
    };

    /** Index of packageName here, or -1. */
    public int indexOf(String packageName) {
        for (int i = 0; i < packageNames.length; i++) {
            if (packageNames[i].equals(packageName)) {
                return i;
            }
        }
        return -1;
    }
}
