package com.clevertap.android.signedcall.enums;

/**
 * How the Bluetooth control is shown on the ongoing call screen.
 */
public enum BluetoothControllerVisibility {
    HIDDEN,
    PARTIAL,
    FULL
}
