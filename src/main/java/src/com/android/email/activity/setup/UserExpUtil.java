/*
 * Persists two flags in the private user_plan preferences file. One records whether the plan is
 * enabled and is also cached in a static field; the other records whether the app is being entered
 * for the first time.
 */
package src.com.android.email.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;

public class UserExpUtil {

    private static boolean planEnabled;

    public static boolean loadPlanEnabled(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("user_plan",
                Context.MODE_PRIVATE);
        // A missing key reads as false, and the value read also refreshes the static cache.
        planEnabled = preferences.getBoolean("preferences_enabled_plan", false);
        return planEnabled;
    }

    public static void setPlanEnabled(Context activity, boolean enabled) {
        SharedPreferences preferences = activity.getSharedPreferences("user_plan",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored before the static cache is updated.
        preferences
                .edit()
                .putBoolean("preferences_enabled_plan", enabled)
                .commit();
        planEnabled = enabled;
    }

    public static boolean isFirstEnter(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("user_plan",
                Context.MODE_PRIVATE);
        // Reads true until clearFirstEnter has stored false.
        boolean enabled = preferences.getBoolean("preferences_first_enter", true);
        return enabled;
    }

    public static void clearFirstEnter(Context activity) {
        SharedPreferences preferences = activity.getSharedPreferences("user_plan",
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean("preferences_first_enter", false).commit();
    }
}
