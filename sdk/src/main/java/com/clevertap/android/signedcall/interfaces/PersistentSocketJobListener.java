package com.clevertap.android.signedcall.interfaces;

/**
 * Told when the system creates the job service that keeps the signalling socket alive.
 */
public interface PersistentSocketJobListener {

    void onJobCreated();
}
