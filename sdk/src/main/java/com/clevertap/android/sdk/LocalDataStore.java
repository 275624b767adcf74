package com.clevertap.android.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Local copy of the user profile. The event server's answer may carry profile values ("profile"),
 * which replace the local ones key by key.
 */
final class LocalDataStore {

    private static final String KEY_PROFILE = "local_profile";

    private LocalDataStore() {
    }

    static synchronized void syncWithUpstream(Context context, JSONObject response) throws JSONException {
        JSONObject upstream = response.optJSONObject("profile");
        if (upstream == null) {
            return;
        }
        JSONObject local = new JSONObject(StorageHelper.getString(context, KEY_PROFILE, "{}"));
        Iterator<String> keys = upstream.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            local.put(key, upstream.get(key));
        }
        StorageHelper.persist(StorageHelper.getPreferences(context).edit().putString(KEY_PROFILE, local.toString()));
    }
}
