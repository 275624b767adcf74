/*
 * Exercises SignedCallActivity and its fragments for incoming, outgoing and ongoing calls. It also
 * covers the receivers and audio helpers that react to phone state, headsets, Bluetooth and
 * screen-off. setUp configures the SDK through CallTestSupport and gives the SIP handler a
 * WebView, so commands sent to the SIP layer can be read back as the last loaded URL. Each test
 * opens a screen, clicks views or sends broadcasts, and idles the main looper where work is
 * posted. It then checks screen text, finishing state, audio manager settings or the first status
 * in CallTestSupport.reported, and tearDown closes the screens.
 */
package com.clevertap.android.signedcall.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBroadcastManager;
import com.clevertap.android.signedcall.components.media.SCJSInterface;
import com.clevertap.android.signedcall.components.media.SIPHandler;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.receivers.AudioJackReceiver;
import com.clevertap.android.signedcall.receivers.BluetoothConnectionReceiver;
import com.clevertap.android.signedcall.receivers.ScreenOffBroadcastReceiver;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SoundPlayerUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    private Application app;
    private WebView sipWebView;

    @Before
    public void setUp() throws Exception {
        app = CallTestSupport.setUpSdk(new JSONObject());
        sipWebView = new WebView(app);
        // A new SIPHandler wrapping this test's WebView replaces the one in the core handlers, so
        // each test reads only its own commands.
        SignedCallAPI.getInstance().getCoreState().getCoreHandlers().setSipHandler(new SIPHandler(sipWebView));
    }

    @After
    public void tearDown() {
        CallTestSupport.closeScreens();
    }

    /**
     * Reads the current text of a TextView on the screen by its view id.
     */
    private static String text(ActivityController<SignedCallActivity> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper first, so a command loaded through a posted task is in place. The
     * result is a javascript: URL naming the SCWebClient function called.
     */
    private String lastSipCommand() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(sipWebView).getLastLoadedUrl();
    }

    @Test
    public void incomingScreenShowsTheCallWithBrandingAndDeclines() throws Exception {
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(
                SignedCallActivity.getStartIntent(app, CallTestSupport.callConfig("incoming")));

        // "Order 42" and the two colours come from CallTestSupport's setup. These lines check that
        // its context text and branding colours reach the incoming screen.
        assertEquals("Order 42", text(screen, R.id.tv_callContext));
        View root = screen.get().findViewById(R.id.root_view_background);
        assertEquals(Color.parseColor("#112233"), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFEEDD"), ((TextView) screen.get().findViewById(R.id.tv_callContext)).getCurrentTextColor());

        // Declining posts its handling, so the looper is idled before checking that the screen
        // finishes and that CALL_DECLINED is reported.
        screen.get().findViewById(R.id.iv_decline).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        assertEquals(VoIPCallStatus.CALL_DECLINED, CallTestSupport.reported.get(0));
    }

    @Test
    public void acceptingTheIncomingCallOpensTheOngoingScreen() throws Exception {
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(
                SignedCallActivity.getStartIntent(app, CallTestSupport.callConfig("incoming")));

        // Accepting marks the call answered, reports CALL_ANSWERED and shows the "ongoing"
        // fragment. That fragment reads "connecting", because no voice exchange has started yet.
        screen.get().findViewById(R.id.iv_accept).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(SCPubSubState.isAnswered);
        assertEquals(VoIPCallStatus.CALL_ANSWERED, CallTestSupport.reported.get(0));
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("ongoing"));
        assertEquals(app.getString(R.string.sc_connecting), text(screen, R.id.tv_callStatus));
    }

    @Test
    public void ongoingScreenOpenedAfterTheVoiceExchangeStartedShowsConnected() throws Exception {
        // Called only for what it sets up in the SDK; the returned config is not used here.
        CallTestSupport.callConfig("incoming");
        SCPubSubState.setIsAnswered(true);
        // the answer's voice exchange starts before the ongoing screen has opened
        SignedCallAPI.getInstance().getCoreState().getCoreHandlers().getVoIPCallLifecycleHandler().onCallProgress();
        SignedCallAPI.getInstance().getCoreState().getPubSubStore().getPubSubEventService()
                .publish(SCPubSubEvent.VOICE_EXCHANGE_STARTED);
        // The screen opens only after the answer and VOICE_EXCHANGE_STARTED were handled. It must
        // therefore take its status from the stored state, showing "connected" with the timer
        // visible rather than "connecting".
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(
                SignedCallActivity.getStartIntent(app, CallTestSupport.callConfig("incoming")));

        assertEquals(app.getString(R.string.sc_connected), text(screen, R.id.tv_callStatus));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.ch_timer).getVisibility());
    }

    @Test
    public void outgoingScreenShowsTheDeclineAndCloses() throws Exception {
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(
                SignedCallActivity.getStartIntent(app, CallTestSupport.callConfig("outgoing")));
        // A newly opened outgoing screen shows "calling".
        assertEquals(app.getString(R.string.sc_calling), text(screen, R.id.tv_callStatus));

        // After a decline the status reads "Declined" and the screen stays open. It finishes once
        // 2 seconds of main-looper time pass, and CALL_DECLINED has been reported by then.
        SignedOutgoingCallFragment.getInstance().onDecline(VoIPCallStatus.CALL_DECLINED);
        shadowOf(getMainLooper()).idle();
        assertEquals("Declined", text(screen, R.id.tv_callStatus));
        assertFalse(screen.get().isFinishing());

        shadowOf(getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(screen.get().isFinishing());
        assertEquals(VoIPCallStatus.CALL_DECLINED, CallTestSupport.reported.get(0));
    }

    @Test
    public void outgoingHangUpCancelsTheCall() throws Exception {
        // the ringtone player of this call is a new one
        Field soundPlayer = SoundPlayerUtils.class.getDeclaredField("mInstance");
        // Setting the static mInstance field to null makes SoundPlayerUtils create a new player.
        // The create listener then collects the shadow of each MediaPlayer made from here on.
        soundPlayer.setAccessible(true);
        soundPlayer.set(null, null);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(
                SignedCallActivity.getStartIntent(app, CallTestSupport.callConfig("outgoing")));

        // Hanging up before any answer reports CALL_CANCELLED. The ringtone player created for the
        // call must reach Robolectric's END state, which a MediaPlayer enters once released.
        screen.get().findViewById(R.id.iv_decline).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(screen.get().isFinishing());
        assertEquals(VoIPCallStatus.CALL_CANCELLED, CallTestSupport.reported.get(0));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void mediaCallEndedWithoutInternetGivesTheAudioBack() {
        AudioManager audioManager = DataStore.getInstance().getAudioManager();
        SCJSInterface bridge = new SCJSInterface(app, SignedCallAPI.getInstance().getCoreState().getPubSubStore());
        // Starting audio through the JavaScript bridge switches the audio manager to
        // in-communication mode.
        bridge.startAudio();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());

        // A null active network makes the device look offline. Ending the call must still put the
        // audio mode back to normal.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bridge.endCall();
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }

    @Test
    public void ongoingControlsMuteSpeakerHoldAndEnd() throws Exception {
        // The call is marked answered before opening, so the incoming config opens the ongoing
        // controls.
        SCPubSubState.setIsAnswered(true);
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(
                SignedCallActivity.getStartIntent(app, CallTestSupport.callConfig("incoming")));
        AudioManager audioManager = DataStore.getInstance().getAudioManager();

        View mute = screen.get().findViewById(R.id.iv_mute);
        // Clicking mute selects the button and sends mute() to the SIP WebView.
        mute.performClick();
        assertTrue(mute.isSelected());
        assertEquals("javascript:SCWebClient.mute()", lastSipCommand());

        // Clicking the speaker button must turn the audio manager's speakerphone on.
        screen.get().findViewById(R.id.iv_speaker).performClick();
        assertTrue(audioManager.isSpeakerphoneOn());

        // taking the call off hold keeps the user's mute
        screen.get().findViewById(R.id.iv_hold).performClick();
        // The first hold click shows the hold label, and the second hides it again.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.tv_hold_state).getVisibility());
        screen.get().findViewById(R.id.iv_hold).performClick();
        assertEquals(View.GONE, screen.get().findViewById(R.id.tv_hold_state).getVisibility());
        assertEquals("javascript:SCWebClient.mute()", lastSipCommand());

        // Ending an answered call reports CALL_OVER, where the unanswered screens report declined
        // or cancelled.
        screen.get().findViewById(R.id.iv_decline).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        assertEquals(VoIPCallStatus.CALL_OVER, CallTestSupport.reported.get(0));
    }

    @Test
    public void phoneCallHoldsTheOngoingCallUntilItEnds() throws Exception {
        SCPubSubState.setIsAnswered(true);
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(
                SignedCallActivity.getStartIntent(app, CallTestSupport.callConfig("outgoing")));
        View holdState = screen.get().findViewById(R.id.tv_hold_state);

        // A phone call going off-hook mutes the SIP call and shows the hold label. Returning to
        // idle sends unmute() and hides the label.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertEquals("javascript:SCWebClient.mute()", lastSipCommand());
        assertEquals(View.VISIBLE, holdState.getVisibility());

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals("javascript:SCWebClient.unmute()", lastSipCommand());
        assertEquals(View.GONE, holdState.getVisibility());
    }

    @Test
    public void headsetAndBluetoothDeviceTakeTheAudio() throws Exception {
        SCPubSubState.setIsAnswered(true);
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(
                SignedCallActivity.getStartIntent(app, CallTestSupport.callConfig("incoming")));
        AudioManager audioManager = DataStore.getInstance().getAudioManager();
        View speaker = screen.get().findViewById(R.id.iv_speaker);
        // The speaker is switched on first, so the test can see the headset take the audio away
        // from it.
        speaker.performClick();

        // onReceive is called directly, with no receiver registered. Per the platform's
        // headset-plug extras, state 1 means plugged in, and the SDK must then turn the speaker
        // off and deselect its button.
        new AudioJackReceiver().onReceive(app, new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertFalse(audioManager.isSpeakerphoneOn());
        assertFalse(speaker.isSelected());

        // A Bluetooth ACL connection must turn Bluetooth SCO on and leave the Bluetooth button
        // both enabled and selected.
        new BluetoothConnectionReceiver(SCBroadcastManager.getInstance(app), audioManager)
                .onReceive(app, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        assertTrue(audioManager.isBluetoothScoOn());
        View bluetooth = screen.get().findViewById(R.id.iv_bluetooth);
        assertTrue(bluetooth.isEnabled() && bluetooth.isSelected());
    }

    @Test
    public void screenOffStopsTheRingtone() {
        AudioManager audioManager = DataStore.getInstance().getAudioManager();
        // Starting the ringtone turns the speakerphone on, which gives the test a setting to
        // watch.
        SoundPlayerUtils.getSoundPlayer().startAudio(app);
        assertTrue(audioManager.isSpeakerphoneOn());

        // Once the receiver is registered, the screen-off broadcast is delivered on the main
        // looper. After idling, the speaker must be off again, showing the ringtone was stopped.
        new ScreenOffBroadcastReceiver().register(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(getMainLooper()).idle();

        assertFalse(audioManager.isSpeakerphoneOn());
    }
}
