package com.clevertap.android.signedcall.interfaces;

/**
 * Receives the Bluetooth events that BluetoothConnectionReceiver listens for.
 */
public interface BluetoothStateChangeListener {

    void onDeviceConnected();

    void onDeviceDisconnected();

    /**
     * @param state a BluetoothAdapter.STATE_* value, or BluetoothAdapter.ERROR when it is missing
     */
    void onBlueToothStateChanged(int state);
}
