package com.clevertap.android.signedcall.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.RestrictTo;

/**
 * Holds at most one wake lock for the call screen, e.g. the proximity lock that turns the screen
 * off while the phone is held to the ear.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class WakeLockUtils {

    private static PowerManager.WakeLock wakeLock;

    private WakeLockUtils() {
    }

    /**
     * Does nothing while a lock is held, so repeated sensor events acquire it once. The lock stays
     * until releaseWakeLock.
     */
    @SuppressLint("WakelockTimeout")
    public static synchronized void holdWakeLock(Context context, int levelAndFlags) {
        if (wakeLock != null && wakeLock.isHeld()) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(levelAndFlags, "SignedCall:CallWakeLock");
            wakeLock.acquire();
        }
    }

    public static synchronized void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
