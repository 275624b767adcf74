/*
 * Bridges the SIP client page running in a WebView to the native call state. The page calls these
 * methods through the JavaScript bridge to read the SIP credentials in the shared call config,
 * report registration and voice-exchange results into the pub/sub store, check logging, and take
 * or give back audio focus. startAudio and endCall form a pair. On API 26+, startAudio keeps its
 * focus request in mAFRequest, and endCall's releaseAudio abandons focus with that same object.
 * The AudioManager is taken from the DataStore singleton, but only when a context is supplied.
 */
package com.clevertap.android.signedcall.components.media;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCJSInterface implements SIPInterface {

    private final Context context;
    /**
     * Shared AudioManager from DataStore; it stays null if the constructor received no context.
     */
    private AudioManager audioManager;
    private final SCPubSubStore pubSubStore;
    /**
     * Built by startAudio on API 26+ and kept because abandonAudioFocusRequest needs the same
     * object; null until then.
     */
    private AudioFocusRequest mAFRequest;

    public SCJSInterface(Context con, @NonNull SCPubSubStore pubSubStore) {
        context = con;
        this.pubSubStore = pubSubStore;

        if (context != null) {
            audioManager = DataStore.getInstance().getAudioManager();
        }
    }

    /**
     * On full or transient focus gain, this re-applies in-communication mode with the speaker off;
     * losses and ducking are ignored. It is attached only to the API 26+ request.
     */
    private final AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setSpeakerphoneOn(false);
        }
    };

    @JavascriptInterface
    @Override
    public String getCallDetail() {

        // Always returns a JSON string: keys sipUserName, secret and host when a call config
        // exists, otherwise an object with no keys.
        JSONObject callDetails = new JSONObject();
        try {
            if (SCPubSubState.callConfig != null) {
                callDetails.put("sipUserName", SCPubSubState.callConfig.getSipUserName());
                callDetails.put("secret", SCPubSubState.callConfig.getSipSecret());
                callDetails.put("host", SCPubSubState.callConfig.getCallHost());
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception in fetching the callDetails on SIP client: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return callDetails.toString();
    }

    @JavascriptInterface
    @Override
    public void setSIPRegistered(boolean registered) {
        // The registration flag goes through the store's mutations and is dropped when the store
        // has none.
        if (pubSubStore.getMutations() != null) {
            pubSubStore.getMutations().setSipRegistered(registered);
        }
    }

    @JavascriptInterface
    @Override
    public void setVoiceExchangeStarted(boolean started) {
        if (pubSubStore != null) {
            // Both outcomes travel through the same event service: true publishes
            // VOICE_EXCHANGE_STARTED, false publishes VOICE_EXCHANGE_FAILED.
            SCPubSubEvent eventType = started ? SCPubSubEvent.VOICE_EXCHANGE_STARTED : SCPubSubEvent.VOICE_EXCHANGE_FAILED;
            pubSubStore.getPubSubEventService().publish(eventType);
        }
    }

    @JavascriptInterface
    @Override
    public boolean isPublicLoggingEnabled() {
        // Any log level other than OFF turns on the page's public logging.
        return SignedCallAPI.getDebugLevel() != SignedCallAPI.LogLevel.OFF;
    }

    @JavascriptInterface
    @Override
    public boolean isPrivateLoggingEnabled() {
        // Private logging is off at every log level.
        return false;
    }

    @JavascriptInterface
    @Override
    public void endCall() {
        try {
            // Without internet access the speaker is left untouched; focus and mode are always
            // given back.
            if (SignedCallUtils.hasInternetAccess(context)) audioManager.setSpeakerphoneOn(false);
            // releaseAudio catches and logs its own errors, so a failed release never reaches this
            // catch.
            releaseAudio();
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Problem occurred while ending the call of SIP channel: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void startAudio() {
        try {
            // The speaker is turned off before focus is requested, so audio stays on the earpiece
            // even when focus is denied.
            audioManager.setSpeakerphoneOn(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Full, non-delayed focus; setWillPauseWhenDucked(true) makes the system call
                // afChangeListener instead of ducking the audio itself.
                mAFRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAcceptsDelayedFocusGain(false)
                        .setOnAudioFocusChangeListener(afChangeListener)
                        .setWillPauseWhenDucked(true)
                        .build();

                int res = audioManager.requestAudioFocus(mAFRequest);
                // If the request is granted or delayed, the mode switches to in-communication with
                // the speaker off; if it fails, the mode is left unchanged.
                if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                } else if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                }

            } else {
                // Pre-API 26 request on the voice-call stream with no listener, so later focus
                // changes go unobserved here.
                int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setSpeakerphoneOn(false);
                }

            }


        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Problem occurred while getting the audioFocus: " + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    /**
     * Abandons focus with the API that matches the request made in startAudio, then resets the
     * mode to NORMAL even if no focus was held; errors are logged, not rethrown.
     */
    private void releaseAudio() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // If startAudio never built a request, nothing is abandoned, but the mode is still
                // reset.
                if (mAFRequest != null) {
                    audioManager.abandonAudioFocusRequest(mAFRequest);
                }
            } else {
                // startAudio requested this focus with no listener.
                audioManager.abandonAudioFocus(null);
            }
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Problem occurred while releasing the audio focus: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
