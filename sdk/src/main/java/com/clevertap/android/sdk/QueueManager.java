package com.clevertap.android.sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events waiting for upload, kept as one JSON array in the preferences so that they survive a
 * restart. CommsManager takes them all and puts them back when the upload fails.
 */
final class QueueManager {

    private static final String KEY_QUEUE = "queue";

    private QueueManager() {
    }

    static synchronized void addToQueue(Context context, JSONObject event) {
        JSONArray queue = read(context);
        queue.put(event);
        write(context, queue);
    }

    static synchronized JSONArray getAndRemoveAll(Context context) {
        JSONArray queue = read(context);
        write(context, new JSONArray());
        return queue;
    }

    /**
     * Puts events taken by getAndRemoveAll back in front of any queued since.
     */
    static synchronized void restoreQueue(Context context, JSONArray events) {
        JSONArray queue = read(context);
        JSONArray restored = new JSONArray();
        try {
            for (int i = 0; i < events.length(); i++) {
                restored.put(events.get(i));
            }
            for (int i = 0; i < queue.length(); i++) {
                restored.put(queue.get(i));
            }
        } catch (JSONException e) {
            Logger.error("Failed to restore the event queue", e);
            return;
        }
        write(context, restored);
    }

    private static JSONArray read(Context context) {
        try {
            return new JSONArray(StorageHelper.getString(context, KEY_QUEUE, "[]"));
        } catch (JSONException e) {
            Logger.error("Stored event queue is unreadable, starting a new one", e);
            return new JSONArray();
        }
    }

    private static void write(Context context, JSONArray queue) {
        StorageHelper.getPreferences(context).edit().putString(KEY_QUEUE, queue.toString()).commit();
    }
}
