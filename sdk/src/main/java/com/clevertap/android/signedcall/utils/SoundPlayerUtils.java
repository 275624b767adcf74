package com.clevertap.android.signedcall.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.ui.SignedIncomingCallFragment;

/**
 * A sound player utility class for playing the ringtone based on the incoming/outgoing calls
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SoundPlayerUtils {

    /**
     * One shared player. release() clears it, so the next getSoundPlayer call starts from a fresh
     * MediaPlayer.
     */
    private static SoundPlayerUtils mInstance;
    private MediaPlayer mediaPlayer;
    /**
     * Music stream volume saved by startAudio and written back by stopAudio. It holds 0 until
     * startAudio has run.
     */
    private int currentVolume;
    private VibrateUtils vibrator;

    private SoundPlayerUtils(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Lazily creates the shared instance, including after release() has reset it to null.
     */
    public static SoundPlayerUtils getSoundPlayer() {
        if (mInstance == null) {
            mInstance = new SoundPlayerUtils(new MediaPlayer());
        }
        return mInstance;
    }

    /**
     * The volume boost and speaker routing happen before the focus request. If focus is denied
     * they stay in place, with no ringtone, until stopAudio.
     */
    public void startAudio(Context context) {
        try {
            AudioManager mAudioManager = DataStore.getInstance().getAudioManager();
            // Get current volume
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Get the maximum volume for this audio stream type
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The music level is saved just above so stopAudio can restore it. Flag 0 raises it
            // without showing the volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

            // Route the audio to speaker phone
            mAudioManager.setSpeakerphoneOn(true);

            // Initialize the vibrator instance
            vibrator = VibrateUtils.getInstance(context);

            // Request audio focus for playback
            int result = mAudioManager.requestAudioFocus(SignedIncomingCallFragment.afChangeListener, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                // Releases and replaces the player held since construction. MediaPlayer.create
                // returns an already prepared player, or null on failure, which ends up in the
                // catch below.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(context, uri);
                AudioAttributes ringtoneAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .build();
                mediaPlayer.setAudioAttributes(ringtoneAttributes);

                int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                mediaPlayer.setVolume(streamVolume, streamVolume);
                mediaPlayer.setLooping(true);
                // starts the ringtone
                mediaPlayer.start();

                // Play the vibration if the ringer is in vibrate mode
                if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    /* Wait for 500 msec and vibrate for 500 msec, repeating*/
                    final long[] VIBRATE_PATTERN = {500, 500};

                    // VibrationEffect only exists from API 26. Older versions use the raw pattern
                    // overload. Repeat index 0 loops {500, 500} until cancel() is called.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (vibrator != null) {
                            vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_PATTERN, 0));
                        }
                    } else {
                        if (vibrator != null) {
                            vibrator.vibrate(VIBRATE_PATTERN, 0);
                        }
                    }
                }
            }
        } catch(Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]",
                    "Error while playing the call ringtone: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops playing the audio, cancels the vibration and releases the media player
     */
    public void stopAudio(Context context) {
        // Order: speaker and volume are restored first, then vibration is cancelled, and last
        // stopSound drops the shared instance.
        try {
            AudioManager audioManager = DataStore.getInstance().getAudioManager();
            // Route the audio away from the speaker phone
            audioManager.setSpeakerphoneOn(false);
            // Restore actual audio volume
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);


            // Returns the existing VibrateUtils, or looks the vibrator up again if free() ran.
            vibrator = VibrateUtils.getInstance(context);
            if (vibrator != null) {
                vibrator.cancel();
            }
            stopSound();

        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error while stopping the audio: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Abandons the audio focus so that other apps can use it
     */
    public void releaseAudio() {
        try {
            AudioManager mAudioManager = DataStore.getInstance().getAudioManager();
            // Focus is abandoned only when an AudioManager is available.
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(null);
            }

        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error while abandoning the audio focus: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Plays the outgoing ringtone, either the one set in the session config or the given
     * raw resource of the app
     *
     * @param context   The application context, Mandatory parameter
     * @param ringtone  The raw resource id of the ringtone, used when the session config has no ringtone
     */
    public void playOutgoingRingtone(Context context, int ringtone) {
        try {
            AudioManager audioManager = DataStore.getInstance().getAudioManager();
            // With a Bluetooth headset connected, output is switched to it before playback starts.
            if(audioManager != null
                    && AudioSwitchUtil.getInstance(audioManager).isBluetoothHeadsetConnected(context)){
                AudioSwitchUtil.getInstance(audioManager).setupAudioOutputDevice(true, false);
            }

            AssetFileDescriptor afd;
            // A ringtone from the session config takes precedence over the raw resource passed in.
            if (SCPubSubState.sessionConfig != null && SCPubSubState.sessionConfig.getRingtone() != null) {
                mediaPlayer.setDataSource(SCPubSubState.sessionConfig.getRingtone());
            } else {
                afd = context.getResources().openRawResourceFd(ringtone);
                // reset puts the player back into the idle state, which setDataSource requires,
                // even if the player was used before.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor may be closed as soon as setDataSource returns.
                afd.close();
            }
            mediaPlayer.setLooping(true);
            // prepare is synchronous and blocks until the data source is ready to play.
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception while playing the outgoing ringtone: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * stop, then reset, then release the player and drop both the reference and the singleton, so
     * the next getSoundPlayer call builds a new player. The release also runs when stop or reset
     * fails, as it does for a player that never started.
     */
    public void stopSound(){
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception while freeing up the mediaPlayer resources : " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            release();
        }
    }

    public void release() {
        // If no player is held, the singleton is left as it is.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mInstance = null;
        }
    }

}
