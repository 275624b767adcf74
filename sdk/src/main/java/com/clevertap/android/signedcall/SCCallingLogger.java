/*
 * Writes SDK log lines to Android Log under the "[CT]" tag, optionally followed by ":" and a key.
 * Each call is gated on the debug level read from SignedCallAPI. Info needs level 0 or more, debug
 * needs more than 0, and verbose needs more than 2, so a negative level silences everything. Level
 * 1, for example, prints info and debug but not verbose.
 */
package com.clevertap.android.signedcall;

import android.util.Log;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SCCallingLogger {

    public SCCallingLogger() {
        //Do Nothing
    }

    /**
     * The level is read on every log call, so a change takes effect on the next line without
     * recreating the logger.
     */
    private static int getStaticDebugLevel() {
        return SignedCallAPI.getDebugLevel();
    }

    public void debug(String msg) {
        if (getStaticDebugLevel() > 0) {
            Log.d(Constants.LOG_TAG, msg);
        }
    }

    public void debug(String key, String msg) {
        if (getStaticDebugLevel() > 0) {
            //split by 4k
            if (msg.length() > 4000) {
                Log.d(Constants.LOG_TAG + ":" + key, msg.substring(0, 4000));
                debug(key, msg.substring(4000));
            } else {
                Log.d(Constants.LOG_TAG + ":" + key, msg);
            }
        }
    }

    public void debug(String key, String msg, Throwable tr) {
        if (getStaticDebugLevel() > 0) {
            Log.d(Constants.LOG_TAG + ":" + key, msg, tr);
        }
    }

    public void debug(String msg, Throwable tr) {
        if (getStaticDebugLevel() > 0) {
            Log.d(Constants.LOG_TAG, msg, tr);
        }
    }

    public void info(String msg) {
        if (getStaticDebugLevel() >= 0) {
            Log.i(Constants.LOG_TAG, msg);
        }
    }

    public void info(String key, String msg) {
        if (getStaticDebugLevel() >= 0) {
            Log.i(Constants.LOG_TAG + ":" + key, msg);
        }
    }

    public void info(String key, String msg, Throwable tr) {
        if (getStaticDebugLevel() >= 0) {
            Log.i(Constants.LOG_TAG + ":" + key, msg, tr);
        }
    }

    public void info(String msg, Throwable tr) {
        if (getStaticDebugLevel() >= 0) {
            Log.i(Constants.LOG_TAG, msg, tr);
        }
    }

    public void verbose(String msg) {
        if (getStaticDebugLevel() > 2) {
            Log.v(Constants.LOG_TAG, msg);
        }
    }

    public void verbose(String key, String msg) {
        if (getStaticDebugLevel() > 2) {
            // Uses the same 4000-character recursive split as the keyed debug overload. Only these
            // two keyed overloads split; the others pass long messages through whole.
            if (msg.length() > 4000) {
                Log.v(Constants.LOG_TAG + ":" + key, msg.substring(0, 4000));
                verbose(key, msg.substring(4000));
            } else {
                Log.v(Constants.LOG_TAG + ":" + key, msg);
            }
        }
    }

    public void verbose(String key, String msg, Throwable tr) {
        if (getStaticDebugLevel() > 2) {
            Log.v(Constants.LOG_TAG + ":" + key, msg, tr);
        }
    }

    public void verbose(String msg, Throwable tr) {
        if (getStaticDebugLevel() > 2) {
            Log.v(Constants.LOG_TAG, msg, tr);
        }
    }
}
