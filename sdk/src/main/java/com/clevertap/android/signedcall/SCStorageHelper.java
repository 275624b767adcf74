package com.clevertap.android.signedcall;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RestrictTo;

/**
 * Reads and writes the SDK's shared preferences file. Single writes are applied in the
 * background (readers of the same preferences see them at once); persistImmediately writes an
 * editor's changes to disk before it returns.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SCStorageHelper {

    private SCStorageHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.SIGNED_CALL_STORAGE_TAG, Context.MODE_PRIVATE);
    }

    public static void persistImmediately(SharedPreferences.Editor editor) {
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
