/*
 * Repeats a callback on the main thread. A Timer fires on its own thread and posts each run to a
 * main-looper Handler. There the callback holds this object's lock, the same lock
 * schedulePeriodicTask takes.
 */
package com.clevertap.android.signedcall.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCPeriodicTaskHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Timer periodicTimer = new Timer();

    public interface PeriodicTaskCallback {
        void onTask();
    }

    public synchronized void schedulePeriodicTask(long intervalInSeconds, PeriodicTaskCallback taskCallback) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    synchronized (SCPeriodicTaskHandler.this) {
                        taskCallback.onTask();
                    }
                });
            }
        };
        // A delay of 0 runs the first task at once, and an interval of 5 gives a 5000 ms period.
        // An interval of 0 or less makes this call throw.
        periodicTimer.scheduleAtFixedRate(timerTask, 0, TimeUnit.SECONDS.toMillis(intervalInSeconds));
    }

    public void cancelPeriodicTask() {
        // Cancelling is final; a later schedulePeriodicTask on this instance throws
        // IllegalStateException.
        periodicTimer.cancel();
    }
}
