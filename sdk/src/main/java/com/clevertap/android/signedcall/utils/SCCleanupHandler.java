/*
 * Tears down what a finished call left behind, in one pass. It clears the stored fragment tag and
 * the answer-clicked flag, puts the audio manager back to normal mode and the pre-call speaker
 * state, and stops vibration and call notifications. It then resets the shared call state,
 * unregisters the broadcast receivers and drops back-button subscriptions. Every step reads or
 * writes a shared singleton, and all steps run in a fixed order inside one try block. An exception
 * in any step is logged, and the steps after it are skipped.
 */
package com.clevertap.android.signedcall.utils;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBackButtonManager;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBroadcastManager;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCCallStateManager;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.receivers.CallNotificationActionReceiver;
import com.clevertap.android.signedcall.ui.SignedIncomingCallFragment;

public class SCCleanupHandler {
    /**
     * The application context, cast to Application, is used only for the broadcast manager. The
     * context as given goes to the vibration and notification helpers.
     */
    public void resourceCleanup(Context context) {
        try {
            onDestroySignedCallBaseFragment(); // Cleanup for the latest fragment parent class
            resetFlags(); // Reset any state flags that need cleanup
            resetSignedCallActivity(); // Reset state and cleanup for SignedCallActivity
            freeResourcesSignedCallActivity(context); // Free up resources used in SignedCallActivity
            // reset call state to defaults as this signifies end of call
            SCCallStateManager.resetToDefaults();
            SCBroadcastManager.getInstance((Application) context.getApplicationContext())
                    .unRegisterReceivers();
            // This is the last step, so a null core state or manager here throws into the catch
            // without skipping any other cleanup.
            SCBackButtonManager backButtonManager = SignedCallAPI.getInstance().getCoreState().getBackButtonManager();
            backButtonManager.unSubscribeToAllEvents();

        } catch (Exception e){
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception in resourceCleanup: " + e);
            e.printStackTrace();
        }
    }
    private void onDestroySignedCallBaseFragment() {
        DataStore.getInstance().setFragmentTag(null);
    }

    /**
     * The static flag outlives the call, so it is set back to false here. The check only skips the
     * write when the flag is already false.
     */
    private void resetFlags() {
        if (CallNotificationActionReceiver.isAnswerClicked) {
            CallNotificationActionReceiver.isAnswerClicked = false;
        }
    }

    /**
     * Public, so it can run on its own; audio is touched only when DataStore holds an
     * AudioManager. Example: if the mode is anything other than MODE_NORMAL, the speaker is on and
     * the stored pre-call state is off, the mode becomes MODE_NORMAL and the speaker is switched
     * off. Values that already match are not written.
     */
    public void resetSignedCallActivity() {
        AudioManager audioManager = DataStore.getInstance().getAudioManager();
        if(audioManager!=null) {
            if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

            // Restore the speaker state that was active before the call
            if (audioManager.isSpeakerphoneOn() != DataStore.getInstance().isPreviousSpeakerStateOn()) {
                audioManager.setSpeakerphoneOn(DataStore.getInstance().isPreviousSpeakerStateOn());
            }
        }

        if (audioManager != null) {
            // Focus is abandoned with the same static listener object the incoming-call fragment
            // holds, because audio focus is released per listener.
            audioManager.abandonAudioFocus(SignedIncomingCallFragment.afChangeListener);
        }

        SignedCallAPI.getLogger().debug("[SignedCall]", "Cleared the call details cache");
    }

    private void freeResourcesSignedCallActivity(Context context) {

        // Vibrate related cleanup
        VibrateUtils vibrator = VibrateUtils.getInstance(context);
        // Cancel comes before free, so no vibration is left running once the helper's resources
        // are released.
        vibrator.cancel();
        vibrator.free();

        // Notification related cleanup
        CallNotificationHandler notificationHandler = CallNotificationHandler.getInstance(context);
        // The outgoing and ongoing notifications are removed here and the incoming one below, so
        // no call notification stays, whichever direction the call had.
        notificationHandler.removeNotification("outgoing");
        notificationHandler.removeNotification("ongoing");

        SignedCallUtils.dismissIncomingCallNotification(context);
    }

}
