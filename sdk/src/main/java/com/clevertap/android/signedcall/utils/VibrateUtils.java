package com.clevertap.android.signedcall.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.annotation.RestrictTo;

/**
 * A utility to handle the vibration functionality
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class VibrateUtils {

    /**
     * Both fields are static. The Vibrator is looked up once and shared by every caller.
     */
    private static VibrateUtils instance;
    private static Vibrator vibrator;

    /**
     * The context is only used on the first call, or the first after free(). Later calls ignore
     * it.
     */
    public static VibrateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new VibrateUtils();
            vibrator = getVibrator(context);
        }
        return instance;
    }

    private static Vibrator getVibrator(Context context) {
        if (vibrator == null) {
            // getSystemService can return null. In that case every vibrate and cancel call below
            // returns without effect.
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    private VibrateUtils(){}

    /**
     * Vibrates for the given duration. Does nothing if no vibrator is available.
     * <p>Requires {@link android.Manifest.permission#VIBRATE VIBRATE} permission.</p>
     *
     * @param milliseconds The number of milliseconds to vibrate.
     * @see #vibrate(long[],int)
     * @see #vibrate(VibrationEffect)
     * @see #cancel()
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    public void vibrate(long milliseconds) {
        if(vibrator == null)
            return;

        vibrator.vibrate(milliseconds);
    }

    /**
     * Vibrate with a given pattern. <p>Pass in an array of longs that are the durations for which to
     * turn on or off the vibrator in milliseconds. The first value indicates the number of
     * milliseconds to wait before turning the vibrator on. The next value indicates the number of
     * milliseconds for which to keep the vibrator on before turning it off. Subsequent values
     * alternate between durations in milliseconds to turn the vibrator off or to turn the vibrator
     * on.</p> <p>To cause the pattern to repeat, pass the index into the pattern array at which to
     * start the repeat, or -1 to disable repeating.</p> <p>Does nothing if no vibrator is available.</p>
     * <p>Requires {@link android.Manifest.permission#VIBRATE VIBRATE} permission.</p>
     *
     * @param pattern an array of longs of times for which to turn the vibrator on or off.
     * @param repeat  the index into pattern at which to repeat, or -1 if you don't want to repeat.
     * @see #vibrate(long)
     * @see #vibrate(VibrationEffect)
     * @see #cancel()
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    public void vibrate(long[] pattern, int repeat) {
        if(vibrator == null)
            return;

        vibrator.vibrate(pattern, repeat);
    }

    /**
     * Vibrate using an effect. <p>Does nothing if no vibrator is available.</p>
     *
     * @param vibe The effect you want to play
     * @see VibrationEffect
     * @see #vibrate(long)
     * @see #vibrate(long[],int)
     * @see #cancel()
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @RequiresPermission(Manifest.permission.VIBRATE)
    public void vibrate(VibrationEffect vibe) {
        if(vibrator == null)
            return;

        vibrator.vibrate(vibe);
    }

    /**
     * Turn the vibrator off. <p>Requires {@link
     * android.Manifest.permission#VIBRATE VIBRATE} permission.</p>
     *
     * @see #vibrate(long)
     * @see #vibrate(long[],int)
     * @see #vibrate(VibrationEffect)
     */
    @RequiresPermission(Manifest.permission.VIBRATE)
    public void cancel() {
        if(vibrator == null)
            return;

        // Also stops repeating patterns, such as those started with repeat index 0.
        vibrator.cancel();
    }

    /**
     * Release the vibration resources
     */
    public void free() {
        // If the lookup returned null, instance stays set, so getInstance never retries the
        // lookup.
        if(vibrator!=null) {
            vibrator = null;
            instance = null;
        }
    }

}
