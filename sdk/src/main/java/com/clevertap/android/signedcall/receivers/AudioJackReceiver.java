/*
 * Handles wired-headset plug broadcasts during a call by keeping the speaker state in line with
 * the jack. Both plugging and unplugging end in updateUI, which turns the speaker off through the
 * ongoing-call screen when that screen exists. Unplugging first resets the audio output device,
 * but only if the speakerphone was on.
 */
package com.clevertap.android.signedcall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCCallStateManager;
import com.clevertap.android.signedcall.ui.SignedOngoingCallFragment;
import com.clevertap.android.signedcall.utils.AudioSwitchUtil;
import com.clevertap.android.signedcall.utils.DataStore;

public class AudioJackReceiver extends BroadcastReceiver {
    private static final int HEADSET_UNPLUGGED = 0;
    private static final int HEADSET_PLUGGED = 1;
    AudioManager audioManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A missing extra yields -1, which matches neither constant and falls into the ignored
            // default branch.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case HEADSET_UNPLUGGED:
                    onHeadsetUnplugged();
                    break;
                case HEADSET_PLUGGED:
                    updateUI();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * If the ongoing-call fragment exists and reports the speaker on, the fragment turns it off;
     * otherwise, including when no fragment exists, only SCCallStateManager's speaker flag is
     * cleared.
     */
    private void updateUI() {
        SignedOngoingCallFragment fragment = SignedOngoingCallFragment.getInstance();
        if (fragment != null && fragment.getIsSpeakerOn()) {
            SignedOngoingCallFragment.getInstance().setSpeakerOff();
        } else {
            SCCallStateManager.setSpeakerOn(false);
        }
    }

    private void onHeadsetUnplugged() {
        // The audio manager is fetched from DataStore on each unplug. When it is null or the
        // speakerphone is already off, routing is left alone but updateUI still runs.
        audioManager = DataStore.getInstance().getAudioManager();
        if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            AudioSwitchUtil.getInstance(audioManager).setupAudioOutputDevice(false, false);
        }
        updateUI();
    }
}
