/*
 * Appends the in-app notifications from an event server answer to the list stored under "inapps".
 * The method is synchronized on the class, so two answers processed at once cannot interleave
 * their reads and writes.
 */
package com.clevertap.android.sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the in-app notifications that the event server sends back in its answer ("inapps").
 */
final class InAppManager {

    private static final String KEY_INAPPS = "inapps";

    private InAppManager() {
    }

    static synchronized void processResponse(JSONObject response, Context context) throws JSONException {
        JSONArray received = response.optJSONArray(KEY_INAPPS);
        if (received == null || received.length() == 0) {
            return;
        }
        // Two stored entries plus three received leave five, in arrival order, and duplicates are
        // kept.
        JSONArray stored = new JSONArray(StorageHelper.getString(context, KEY_INAPPS, "[]"));
        for (int i = 0; i < received.length(); i++) {
            stored.put(received.get(i));
        }
        StorageHelper.persist(StorageHelper.getPreferences(context).edit().putString(KEY_INAPPS, stored.toString()));
        Logger.logFine("Stored " + received.length() + " in-app notifications");
    }
}
