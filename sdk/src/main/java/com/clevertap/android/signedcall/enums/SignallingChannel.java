package com.clevertap.android.signedcall.enums;

/**
 * Channel an incoming call push arrived on: the signalling socket or an FCM push.
 */
public enum SignallingChannel {
    SOCKET,
    FCM
}
