/*
 * Runs a callback once on the main thread after a delay. A Timer task fires on the Timer's thread
 * and posts the callback to a main-looper Handler. There it runs under this object's lock, the
 * same lock scheduleTimeout holds.
 */
package com.clevertap.android.signedcall.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCTimeoutHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Timer timeoutTimer = new Timer();

    public interface TimeoutCallback {
        void onTimeout();
    }

    public synchronized void scheduleTimeout(long timeoutInSeconds, TimeoutCallback timeoutCallback) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    synchronized (SCTimeoutHandler.this) {
                        timeoutCallback.onTimeout();
                    }
                });
            }
        };
        // A timeout of 30 becomes a one-shot delay of 30000 ms, and a negative value makes
        // schedule throw.
        timeoutTimer.schedule(timerTask, TimeUnit.SECONDS.toMillis(timeoutInSeconds));
    }

    public void cancelTimeout() {
        // Cancelling is final: a later scheduleTimeout on this instance throws
        // IllegalStateException.
        timeoutTimer.cancel();
    }
}
