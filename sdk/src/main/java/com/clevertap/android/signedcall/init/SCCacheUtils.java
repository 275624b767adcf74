/*
 * Keeps the previous value under a fallback key whenever a stored string is overwritten, and reads
 * a key with that fallback.
 */
package com.clevertap.android.signedcall.init;

import android.content.Context;

import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

public class SCCacheUtils {

    /**
     * Runs as an async task rather than on the caller's thread. Example: with "A" cached and "B"
     * new, the fallback becomes "A" and the key becomes "B"; with nothing cached, both become "B".
     */
    public static Task<Void> updateCacheWithFallbackCopy(Context context, String cacheKey, String newCacheValue, String fallbackCacheKey) {
        return SignedCallUtils.getAsyncTask("updateCacheWithFallbackCopy", () -> {
            String cachedValue = SCStorageHelper.getString(context, cacheKey, null);
            if (cachedValue == null) {
                SCStorageHelper.putString(context, fallbackCacheKey, newCacheValue);
            } else {
                SCStorageHelper.putString(context, fallbackCacheKey, cachedValue);
            }
            SCStorageHelper.putString(context, cacheKey, newCacheValue);
            return null;
        });
    }

    /**
     * Returns null only when neither key holds a value.
     */
    public static String getStringWithFallback(Context context, String cacheKey, String fallbackKey) {
        String value = SCStorageHelper.getString(context, cacheKey, null);
        if (value == null) {
            value = SCStorageHelper.getString(context, fallbackKey, null);
        }
        return value;
    }

}
