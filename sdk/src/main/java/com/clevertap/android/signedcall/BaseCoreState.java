/*
 * Holds the Android Context that core-state subclasses share. It is set once at construction and
 * never reassigned.
 */
package com.clevertap.android.signedcall;

import android.content.Context;

public abstract class BaseCoreState {
    protected final Context context;

    BaseCoreState(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
