package com.clevertap.android.signedcall.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import androidx.annotation.RestrictTo;

/**
 * Routes call audio to one output: a Bluetooth headset, the loudspeaker, or the earpiece (or a
 * wired headset, which takes over from the earpiece by itself).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AudioSwitchUtil {

    private static AudioSwitchUtil instance;
    private final AudioManager audioManager;

    private AudioSwitchUtil(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * A new instance is made when the AudioManager passed differs from the one held.
     */
    public static synchronized AudioSwitchUtil getInstance(AudioManager audioManager) {
        if (instance == null || instance.audioManager != audioManager) {
            instance = new AudioSwitchUtil(audioManager);
        }
        return instance;
    }

    /**
     * Bluetooth wins over the speaker. With both false the audio goes to the earpiece.
     */
    public void setupAudioOutputDevice(boolean bluetoothOn, boolean speakerOn) {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (bluetoothOn) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setSpeakerphoneOn(speakerOn);
        }
    }

    /**
     * True when an output device of a Bluetooth headset (SCO or A2DP) is present.
     */
    public boolean isBluetoothHeadsetConnected(Context context) {
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                return true;
            }
        }
        return false;
    }
}
