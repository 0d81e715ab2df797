/*
 * Parses one version record from JSON into fields and asks UpdateUtils.needUpdate whether its
 * version code calls for an update.
 */
package com.draberen.updater;

import android.content.Context;

import org.json.JSONObject;

public class Version {
    private int code;

    String name;

    long size;

    String updateUrl;

    String md5;

    boolean needUpdate;

    boolean otaUpdate = false;

    boolean force = false;

    public static Version fromJson(Context context, JSONObject jsonObject) {
        Version noteversion = null;
        // Returns null when given JSONObject.NULL; missing keys become "" for strings and 0 for
        // numbers, through the opt getters.
        if (jsonObject != JSONObject.NULL) {
            noteversion = new Version();
            noteversion.name = jsonObject.optString("version_name");
            noteversion.code = jsonObject.optInt("version_code");
            noteversion.updateUrl = jsonObject.optString("url");
            noteversion.needUpdate = UpdateUtils.needUpdate(context, noteversion.code);
            noteversion.size = jsonObject.optLong("size");
            // Both flags are true only for the exact string "on"; any other value or a missing key
            // gives false.
            noteversion.otaUpdate = "on".equals(jsonObject.optString("ota_update"));
            noteversion.force = "on".equals(jsonObject.optString("force"));
            noteversion.md5 = jsonObject.optString("md5");
        }
        return noteversion;
    }

    /**
     * Shows needUpdate, name, code and updateUrl only; size, md5 and the flags are left out.
     */
    @Override
    public String toString() {
        return "NoteVersion [needUpdate=" + needUpdate + ", name=" + name + ", code=" + code
                + ", updateUrl=" + updateUrl + "]";
    }
}
