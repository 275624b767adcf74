/*
 * Registers Bluetooth and headset-plug broadcast receivers plus a proximity sensor listener for a
 * call. It reacts to Bluetooth connection changes by updating the shared call state in
 * SCCallStateManager, the ongoing call fragment's Bluetooth controls and the AudioManager's audio
 * route. One instance is created lazily and holds the application context only through a weak
 * reference. registerReceivers and unRegisterReceivers are guarded by one flag, so repeated calls
 * of either do nothing. The proximity listener holds a screen-off wake lock while the sensor reads
 * near and releases it when it reads far.
 */
package com.clevertap.android.signedcall.callmanagement.backButtonSupport;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;

import com.clevertap.android.signedcall.Constants;
import com.clevertap.android.signedcall.enums.BluetoothControllerVisibility;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.BluetoothStateChangeListener;
import com.clevertap.android.signedcall.receivers.AudioJackReceiver;
import com.clevertap.android.signedcall.receivers.BluetoothConnectionReceiver;
import com.clevertap.android.signedcall.ui.SignedOngoingCallFragment;
import com.clevertap.android.signedcall.utils.AudioSwitchUtil;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;
import com.clevertap.android.signedcall.utils.WakeLockUtils;

import java.lang.ref.WeakReference;

public class SCBroadcastManager implements BluetoothStateChangeListener {

    /**
     * Held weakly so the singleton does not keep the Application reachable; each use goes through
     * get(), which returns null once the context has been collected.
     */
    private final WeakReference<Context> context;
    private static SCBroadcastManager instance;
    private final BluetoothConnectionReceiver bluetoothConnectionReceiver;
    private final AudioJackReceiver audioJackReceiver;
    private AudioManager audioManager;
    private final SensorManager mSensorManager;
    private final Sensor mProximity;

    private SCBroadcastManager(Application context) {
        this.context = new WeakReference<>(context);
        // An AudioManager already kept by the DataStore is reused; the system audio service is
        // fetched only when the DataStore has none.
        audioManager = DataStore.getInstance().getAudioManager();
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        bluetoothConnectionReceiver = new BluetoothConnectionReceiver(this, audioManager);
        audioJackReceiver = new AudioJackReceiver();
        mSensorManager = (SensorManager) this.context.get().getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the context argument matters
     * only on that first call and is ignored afterwards.
     */
    public static synchronized SCBroadcastManager getInstance(Application context) {
        if (instance == null) {
            instance = new SCBroadcastManager(context);
        }
        return instance;
    }

    private boolean areReceiversRegistered = false;

    public void registerReceivers() {
        try {
            // The flag blocks a second registration. If registration throws partway, the flag
            // stays false and the error is only logged.
            if (!areReceiversRegistered) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                context.get().registerReceiver(bluetoothConnectionReceiver, filter);
                context.get().registerReceiver(audioJackReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
                mSensorManager.registerListener(mSensorListener, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
                areReceiversRegistered = true;
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "failed to register the receiver: " + e);
        }
    }

    public void unRegisterReceivers() {
        try {
            if (areReceiversRegistered) {
                if (this.context != null) {
                    context.get().unregisterReceiver(audioJackReceiver);
                    context.get().unregisterReceiver(bluetoothConnectionReceiver);
                }
                mSensorManager.unregisterListener(mSensorListener);
                // Cleared so that a later registerReceivers call registers everything again.
                areReceiversRegistered = false;
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "failed to un-register the receiver: " + e);
        }
    }

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    // Readings from -4 to 4 inclusive count as near: a reading of 0 holds the wake
                    // lock, and a reading of 5 releases it.
                    int SENSOR_SENSITIVITY = 4;
                    if (event.values[0] >= -SENSOR_SENSITIVITY && event.values[0] <= SENSOR_SENSITIVITY) {
                        // The wake lock is taken only while the weak context is still alive;
                        // releasing it needs no context.
                        if (context.get() != null) {
                            //near
                            WakeLockUtils.holdWakeLock(context.get(), PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK);
                        }
                    } else {
                        //far
                        WakeLockUtils.releaseWakeLock();
                    }
                }
            } catch (Exception e) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "Exception handling the state changes in Proximity sensor: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void resetSco() {
        bluetoothConnectionReceiver.resetSco();
    }

    @Override
    public void onDeviceConnected() {
        // Records the connected device and the external-speaker flag in the shared state, shows
        // the full Bluetooth controls, then starts SCO.
        SCCallStateManager.setBluetoothOn(true);
        SCCallStateManager.setShouldEnableExternalSpeaker(true);
        updateBluetoothControllerVisibility(BluetoothControllerVisibility.FULL, true);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        // Switching the mode to in-communication and turning the speakerphone off run only after
        // Constants.DELAY_TO_SWITCH_AUDIO_ROUTE_TO_BLUETOOTH, once SCO has been started.
        SignedCallUtils.delayedHandler(Constants.DELAY_TO_SWITCH_AUDIO_ROUTE_TO_BLUETOOTH, () -> {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        });
    }

    @Override
    public void onDeviceDisconnected() {
        SCCallStateManager.setBluetoothOn(false);
        SCCallStateManager.setShouldEnableExternalSpeaker(false);
        updateBluetoothControllerVisibility(BluetoothControllerVisibility.HIDDEN, false);
        // Hides the controls and hands output selection back to AudioSwitchUtil with both flags
        // false.
        AudioSwitchUtil.getInstance(audioManager).setupAudioOutputDevice(false, false);
    }

    @Override
    public void onBlueToothStateChanged(int state) {
        // Any adapter state change clears the Bluetooth flag. STATE_OFF hides the controls,
        // STATE_ON shows them partially, and any other state changes nothing further.
        SCCallStateManager.setBluetoothOn(false);
        if (state == BluetoothAdapter.STATE_OFF) {
            updateBluetoothControllerVisibility(BluetoothControllerVisibility.HIDDEN, false);
        } else if (state == BluetoothAdapter.STATE_ON) {
            updateBluetoothControllerVisibility(BluetoothControllerVisibility.PARTIAL, false);
        }
    }

    private void updateBluetoothControllerVisibility(BluetoothControllerVisibility visibility, boolean isBlueToothOn) {
        SignedOngoingCallFragment signedOngoingCallFragment = SignedOngoingCallFragment.getInstance();
        // When no fragment instance exists, the UI is left alone and only the shared state set by
        // the caller has changed.
        if (signedOngoingCallFragment != null) {
            // When Bluetooth connects while the speaker is on, only the speaker button is toggled
            // here; the AudioManager speakerphone is turned off later in onDeviceConnected's
            // delayed task.
            if(isBlueToothOn && SCCallStateManager.isSpeakerOn()){
                //inverse the UI button only
                signedOngoingCallFragment.switchSpeakerState();
            }
            signedOngoingCallFragment.setBluetoothControllerVisibility(visibility);
            signedOngoingCallFragment.setBlueToothOn(isBlueToothOn);
        }
    }
}
