package com.android.mail.providers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How many rows a message list uri returns, and whether it waits for a sync first. Carried as
 * the uri's "listParams" query parameter.
 */
public class ListParams {
    public final int limit;
    public final boolean useNetwork;

    public ListParams(int limit, boolean useNetwork) {
        this.limit = limit;
        this.useNetwork = useNetwork;
    }

    public String serialize() {
        try {
            return new JSONObject().put("limit", limit).put("use-network", useNetwork).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The params in a serialized form, or null when there are none.
     */
    public static ListParams newInstance(String serialized) {
        if (serialized == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(serialized);
            return new ListParams(json.getInt("limit"), json.getBoolean("use-network"));
        } catch (JSONException e) {
            return null;
        }
    }
}
