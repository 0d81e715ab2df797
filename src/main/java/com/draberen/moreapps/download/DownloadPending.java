/*
 * Keeps a queue of pending downloads as two parallel "##"-delimited strings, package names and
 * locations, in the private "download_pending" preferences. addPending appends one pair unless
 * either value is already listed, takePending returns both lists split into arrays and empties
 * them, and clearPending erases the file. Entries at the same index belong together, so the two
 * strings have to be changed together.
 */
package com.draberen.moreapps.download;

import android.content.Context;
import android.content.SharedPreferences;

public class DownloadPending {

    public static void addPending(Context context, String pkg, String location) {
        SharedPreferences prefs = context.getSharedPreferences(
                "download_pending", Context.MODE_PRIVATE);
        String pkgPending = prefs.getString("package_names", "##");
        String locPending = prefs.getString("location_names", "##");
        // Only a whole "##"-delimited entry counts as present. In
        // that case neither list changes, which keeps the two lists in step.
        if (("##" + pkgPending).contains("##" + pkg + "##")
                || ("##" + locPending).contains("##" + location + "##")) {
            return;
        }
        pkgPending = pkgPending + pkg + "##";
        locPending = locPending + location + "##";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("package_names", pkgPending);
        editor.putString("location_names", locPending);
        editor.commit();
    }

    public static String[][] takePending(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "download_pending", Context.MODE_PRIVATE);

        String pkgPending = prefs.getString("package_names", "");
        String locPending = prefs.getString("location_names", "");

        // split drops trailing empty strings but keeps a leading one. A stored "##a##" gives ["",
        // "a"], while "a##", written by addPending after an earlier take left "", gives ["a"], and
        // an empty store gives [""].
        String[] names = pkgPending.split("##");
        String[] locs = locPending.split("##");

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("package_names", "");
        editor.putString("location_names", "");
        editor.commit();

        String[][] pendings = new String[2][];
        pendings[0] = names;
        pendings[1] = locs;
        return pendings;
    }

    public static void clearPending(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "download_pending", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

}
