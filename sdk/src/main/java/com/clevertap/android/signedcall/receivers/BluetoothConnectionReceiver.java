/*
 * Relays Bluetooth connection events to a listener supplied at construction. ACL connect and
 * disconnect broadcasts, and adapter on/off state changes, each map to one listener callback. The
 * same AudioManager given at construction is used by resetSco, which returns call audio to normal
 * routing.
 */
package com.clevertap.android.signedcall.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.clevertap.android.signedcall.interfaces.BluetoothStateChangeListener;

public class BluetoothConnectionReceiver extends BroadcastReceiver {

    /**
     * Called without a null check, so it must be non-null for any of the three handled actions.
     */
    private final BluetoothStateChangeListener listener;
    private final AudioManager audioManager;

    public BluetoothConnectionReceiver(BluetoothStateChangeListener listener, AudioManager audioManager) {
        this.listener = listener;
        this.audioManager = audioManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                listener.onDeviceConnected();
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                listener.onDeviceDisconnected();
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // If the intent lacks EXTRA_STATE, the listener receives BluetoothAdapter.ERROR
                // instead of a real adapter state.
                final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                listener.onBlueToothStateChanged(bluetoothState);
                break;
            default:
                break;
        }
    }

    /**
     * Mode is set back to normal first, then SCO is stopped and flagged off, and the speakerphone
     * is disabled, so neither Bluetooth SCO nor speaker stays selected.
     */
    public void resetSco(){
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(false);
    }
}
