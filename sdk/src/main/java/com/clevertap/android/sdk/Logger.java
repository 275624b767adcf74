package com.clevertap.android.sdk;

import android.util.Log;

/**
 * Log output of the core SDK. logFine and error use the fixed "CleverTap" tag, v and d take the
 * caller's tag.
 */
public final class Logger {

    private static final String TAG = "CleverTap";

    private Logger() {
    }

    public static void logFine(String message) {
        Log.d(TAG, message);
    }

    public static void logFine(String message, Throwable t) {
        Log.d(TAG, message, t);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
