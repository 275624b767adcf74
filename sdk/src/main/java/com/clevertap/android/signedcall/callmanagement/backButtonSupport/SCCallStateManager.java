/*
 * Keeps the current call's UI, audio and hold state in static fields, which exist apart from any
 * screen object and are shared by every caller without synchronization. saveUserPreferences
 * records the whole state at once and marks it as saved from a back press; resetToDefaults clears
 * it. A periodic task adds to the chronometer duration, but only while the connection state is
 * CONNECTED.
 */
package com.clevertap.android.signedcall.callmanagement.backButtonSupport;

import com.clevertap.android.signedcall.enums.BluetoothControllerVisibility;
import com.clevertap.android.signedcall.enums.SCConnectionState;
import com.clevertap.android.signedcall.utils.SCPeriodicTaskHandler;

public class SCCallStateManager {

    private static boolean wasDismissedFromBackPress = false;
    private static boolean isMuteOn = false;
    private static boolean isBluetoothOn = false;
    //default only for bluetooth visibility. Needs to be updated whenever the value changes
    private static BluetoothControllerVisibility bluetoothVisibility = BluetoothControllerVisibility.HIDDEN;
    private static boolean shouldEnableExternalSpeaker = false;
    private static boolean isSpeakerOn = false;
    /**
     * Starts as CONNECTING. resetToDefaults does not touch it, so it keeps its last value until
     * setConnectionState changes it.
     */
    private static SCConnectionState connectionState = SCConnectionState.CONNECTING;
    private static boolean isPutOnHold = false;
    private static boolean isHoldDueToPSTN = false;
    private static long chronometerDuration = 0;
    private static SCPeriodicTaskHandler periodicTimer;


    public static void saveUserPreferences(boolean mute, boolean bluetoothOn, BluetoothControllerVisibility bluetoothVisibility,
                                           boolean shouldEnableExternalSpeaker, boolean speakerOn, boolean isPutOnHold, boolean isHoldDueToPSTN, long duration) {
        // Always marks the dismissal flag, then restarts the timer with the saved duration as its
        // base; the timer only runs if the state is already CONNECTED.
        SCCallStateManager.wasDismissedFromBackPress = true;
        isMuteOn = mute;
        isBluetoothOn = bluetoothOn;
        SCCallStateManager.bluetoothVisibility = bluetoothVisibility;
        SCCallStateManager.shouldEnableExternalSpeaker = shouldEnableExternalSpeaker;
        isSpeakerOn = speakerOn;
        SCCallStateManager.isPutOnHold = isPutOnHold;
        SCCallStateManager.isHoldDueToPSTN = isHoldDueToPSTN;
        chronometerDuration = duration;
        startTimer();
    }

    public static boolean wasDismissedFromBackPress() {
        return wasDismissedFromBackPress;
    }

    public static boolean isMuted() {
        return isMuteOn;
    }

    public static void setBluetoothOn(boolean blueToothOn) {
        isBluetoothOn = blueToothOn;
    }

    public static boolean isBluetoothOn() {
        return isBluetoothOn;
    }

    public static BluetoothControllerVisibility getBluetoothVisibility() {
        return bluetoothVisibility;
    }

    public static void setBluetoothVisibility(BluetoothControllerVisibility vis) {
        bluetoothVisibility = vis;
    }

    public static void setShouldEnableExternalSpeaker(boolean flag) {
        shouldEnableExternalSpeaker = flag;
    }

    public static boolean isShouldEnableExternalSpeaker() {
        return shouldEnableExternalSpeaker;
    }

    public static void setSpeakerOn(boolean speakerOn) {
        isSpeakerOn = speakerOn;
    }

    public static boolean isSpeakerOn() {
        return isSpeakerOn;
    }


    public static void setPutOnHold(boolean putOnHold) {
        isPutOnHold = putOnHold;
    }

    public static boolean isIsPutOnHold() {
        return isPutOnHold;
    }

    public static void setHoldDueToPSTN(boolean canHoldDueToPSTN) {
        isHoldDueToPSTN = canHoldDueToPSTN;
    }

    public static boolean isIsHoldDueToPSTN() {
        return isHoldDueToPSTN;
    }

    public static SCConnectionState getConnectionState() {
        return connectionState;
    }

    public static void setConnectionState(SCConnectionState connectionState) {
        SCCallStateManager.connectionState = connectionState;
    }

    public static void resetToDefaults() {
        wasDismissedFromBackPress = false;
        isMuteOn = false;
        isBluetoothOn = false;
        bluetoothVisibility = BluetoothControllerVisibility.HIDDEN;
        shouldEnableExternalSpeaker = false;
        isSpeakerOn = false;
        isPutOnHold = false;
        isHoldDueToPSTN = false;
        // The duration returns to 0 and the timer is stopped, so a later startTimer counts from
        // zero.
        chronometerDuration = 0;
        stopTimer();
    }

    public static long getChronometerDuration() {
        return chronometerDuration;
    }

    public static void startTimer() {
        // Does nothing unless the state is CONNECTED. Any existing timer is cancelled first, so
        // the null check always passes and only one task runs through this field.
        if (SCCallStateManager.connectionState == SCConnectionState.CONNECTED) {
            stopTimer();
            if(periodicTimer == null){
                periodicTimer = new SCPeriodicTaskHandler();
                // Each run adds 1000 to the duration: starting from 2000, three runs give 5000.
                periodicTimer.schedulePeriodicTask(1L, () -> chronometerDuration += 1000L);
            }
        }
    }

    public static void stopTimer(){
        // With no timer running this is a no-op; setting the field to null lets startTimer create
        // a fresh task.
        if(periodicTimer != null){
            periodicTimer.cancelPeriodicTask();
            periodicTimer = null;
        }
    }
}
