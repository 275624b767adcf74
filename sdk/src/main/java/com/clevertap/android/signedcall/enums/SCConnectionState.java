package com.clevertap.android.signedcall.enums;

/**
 * Connection state of an ongoing call as shown on the call screen.
 */
public enum SCConnectionState {
    CONNECTING,
    CONNECTED,
    RECONNECTING
}
