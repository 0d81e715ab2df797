package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Other apps on the phone, as the package manager knows them. */
public final class Apps {
    private Apps() {
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Installs the activity with a filter for the action in the category and, unless null, the type. */
    public static ComponentName install(String packageName, String className, String action,
            String category, String type) throws Exception {
        ComponentName activity = new ComponentName(packageName, className);
        packages().addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        if (type != null) {
            filter.addDataType(type);
        }
        packages().addIntentFilterForActivity(activity, filter);
        return activity;
    }

    /** Makes the intent resolve to the activity. */
    public static void resolve(Intent intent, String packageName, String className) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = className;
        packages().addResolveInfoForIntent(intent, info);
    }
}
