/*
 * Opens the core SDK's private preferences file under one fixed name and reads strings from it.
 * Callers such as QueueManager write through the editor that getPreferences returns.
 */
package com.clevertap.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The core SDK's shared preferences file.
 */
final class StorageHelper {

    private static final String NAMESPACE = "WizRocket";

    private StorageHelper() {
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAMESPACE, Context.MODE_PRIVATE);
    }

    static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * Applies the edits in the background. QueueManager commits instead, so its queue is on disk
     * before it returns.
     */
    static void persist(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
