/*
 * Wraps the private "version_update" preferences as a lazily created singleton that registers its
 * change listener once, on the first getInstance call. Each setter writes one key and commits
 * synchronously, so the value is stored before the method returns.
 */
package com.draberen.updater;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateSharedPreference {

    private static UpdateSharedPreference instance;

    SharedPreferences prefs;

    // never assigned, so change notifications are not delivered
    UpdateSharedPreference$OnUpdateChangeListener listener;

    /**
     * Held in a field because SharedPreferences keeps registered listeners only weakly; without
     * this reference the listener could be garbage collected.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener changeListener;

    private UpdateSharedPreference() {

    }

    /**
     * Gets shared preference instance.
     *
     * @param context
     * @return UpdateSharedPreference instance
     */
    public static UpdateSharedPreference getInstance(Context context) {
        // Only the first call's context opens the preferences; contexts passed later are ignored.
        if (null == instance) {
            instance = new UpdateSharedPreference();
            instance.prefs = context.getSharedPreferences("version_update",
                    Context.MODE_PRIVATE);
            instance.changeListener = new UpdateSharedPreference$1(instance);
            instance.prefs.registerOnSharedPreferenceChangeListener(instance.changeListener);
        }
        return instance;
    }

    public final void setUpdateTime(long time) {
        prefs.edit().putLong("update_time", time).commit();
    }

    public final void setShowDialog(boolean show) {
        prefs.edit().putBoolean("show_dialog", show).commit();
    }

    /**
     * Writing this key is the change the registered listener acts on.
     */
    public final void setNeedUpdate(boolean needUpdate) {
        prefs.edit().putBoolean("need_update", needUpdate).commit();
    }

    public final void setDownloadId(long id) {
        prefs.edit().putLong("download_id", id).commit();
    }

    /**
     * Returns -1 when no download id has been stored.
     */
    public final long getDownloadId() {
        return prefs.getLong("download_id", -1);
    }
}
