/*
 * Runs the answered-call screen. onViewCreated finds the views, restores the audio state kept
 * after a back press or detects Bluetooth afresh, subscribes one listener to four bus events and
 * wires the controls; onDestroyView stops the timer and unsubscribes. Every mute, speaker,
 * Bluetooth and hold change is mirrored into SCCallStateManager, which is also what the display
 * code reads, so a reopened screen resumes where it left off. Bus events are moved onto the UI
 * thread before they touch views. The hangup button, the Hangup_Ongoing notification action and
 * HANGUP_CALL all end the call through hangupCall.
 */
package com.clevertap.android.signedcall.ui;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.SCCoreHandlers;
import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBroadcastManager;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBusyPstnHandler;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCCallStateManager;
import com.clevertap.android.signedcall.components.media.SIPHandler;
import com.clevertap.android.signedcall.enums.BluetoothControllerVisibility;
import com.clevertap.android.signedcall.enums.CallStatus;
import com.clevertap.android.signedcall.enums.SCConnectionState;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.events.SCSystemEvent;
import com.clevertap.android.signedcall.events.SCSystemEventInfo;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.CallNotificationAction;
import com.clevertap.android.signedcall.models.SCCallEmitterDetails;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventListener;
import com.clevertap.android.signedcall.utils.AudioSwitchUtil;
import com.clevertap.android.signedcall.utils.CallScreenUtil;
import com.clevertap.android.signedcall.utils.SignedCallUtils;
import com.clevertap.android.signedcall.utils.WakeLockUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen of an answered call, with mute, speaker, hold, Bluetooth and end controls. While it is
 * shown it handles the connection-state, mute-restore and hangup events itself; after a back press
 * SCBackButtonManager takes them over and SCCallStateManager keeps the screen's state until it is
 * opened again.
 */
public class SignedOngoingCallFragment extends SignedCallBaseFragment implements CallNotificationAction {

    /**
     * Weak, so this static lookup does not keep a destroyed screen alive; set in onViewCreated and
     * cleared in onDestroy.
     */
    private static WeakReference<SignedOngoingCallFragment> instance;

    private View rootViewBackground;
    private ImageView ivLogo;
    private TextView tvContext;
    private TextView tvCallScreenLabel;
    private TextView tvPoweredBy;
    private TextView tvCallStatus;
    private TextView tvHoldState;
    private TextView tvNetworkLatency;
    private Chronometer chTimer;
    private ImageView ivMute;
    private ImageView ivSpeaker;
    private ImageView ivHold;
    private ImageView ivBluetooth;
    private ImageView ivHangup;

    private AudioManager audioManager;
    /**
     * The user's mute choice, which can differ from the line: a hold keeps the line muted while
     * this is false.
     */
    private boolean isMuted = false;
    private boolean isSpeakerOn = false;
    private boolean isBlueToothOn = false;
    /**
     * Stays HIDDEN until setupBluetooth runs or a kept value is restored.
     */
    private BluetoothControllerVisibility bluetoothVisibility = BluetoothControllerVisibility.HIDDEN;
    /**
     * True only between onResume and onPause; read through getIsFragmentVisible.
     */
    private boolean isFragmentVisible = false;

    /**
     * Null before the first onViewCreated and after onDestroy.
     */
    @Nullable
    public static SignedOngoingCallFragment getInstance() {
        return instance == null ? null : instance.get();
    }

    @Override
    int getFragmentView() {
        return R.layout.fragment_signed_call_ongoing_screen;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set first so getInstance already finds this screen while the rest of setup runs.
        instance = new WeakReference<>(this);
        dataStore.setFragmentTag("ongoing");
        audioManager = dataStore.getAudioManager();
        // Falls back to the system audio service when the data store holds no audio manager.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        // On back press the screen's state is kept and the back button manager follows the call
        // until the screen is opened again.
        handleBackPress(() -> {
            // The fragment does not hold the external-speaker, hold and phone-call-hold flags, so
            // they are read back from the state manager and saved with its own values.
            SCCallStateManager.saveUserPreferences(isMuted, isBlueToothOn, bluetoothVisibility,
                    SCCallStateManager.isShouldEnableExternalSpeaker(), isSpeakerOn,
                    SCCallStateManager.isIsPutOnHold(), SCCallStateManager.isIsHoldDueToPSTN(), getCallDuration());
            // The back button manager takes over the ongoing-screen events before the activity
            // finishes, so they are still handled while no screen is shown.
            backButtonManager.subscribeToOngoingScreenEvents();
            activity.finishAndRemoveTask();
        });

        // Must run before the restore below, because setBlueToothOn and
        // setBluetoothControllerVisibility write to ivBluetooth.
        initViews();
        // A screen reopened after a back press takes the events back from the back button manager
        // and restores the user's choices instead of detecting Bluetooth again, which would
        // override them.
        if (SCCallStateManager.wasDismissedFromBackPress()) {
            backButtonManager.unSubscribeToOngoingScreenEvents();
            isMuted = SCCallStateManager.isMuted();
            isSpeakerOn = SCCallStateManager.isSpeakerOn();
            setBlueToothOn(SCCallStateManager.isBluetoothOn());
            setBluetoothControllerVisibility(SCCallStateManager.getBluetoothVisibility());
        } else {
            setupBluetooth();
        }
        // Registers this screen with the notification action receiver, so the Hangup_Ongoing
        // action reaches onActionClick.
        setup(this);
        // Without core state the service is null and the screen does not react to connection,
        // mute-restore or hangup events.
        if (pubSubEventService != null) {
            pubSubEventService.subscribe(SCPubSubEvent.UPDATE_UI_STATE_TO_CONNECTED, callEventListener);
            pubSubEventService.subscribe(SCPubSubEvent.UPDATE_UI_STATE_TO_RECONNECTING, callEventListener);
            pubSubEventService.subscribe(SCPubSubEvent.RESTORE_MUTE_ACTION, callEventListener);
            pubSubEventService.subscribe(SCPubSubEvent.HANGUP_CALL, callEventListener);
        }
        SCBroadcastManager.getInstance((Application) appContext).registerReceivers();

        // Buttons show the restored or default values before any tap.
        ivMute.setSelected(isMuted);
        ivSpeaker.setSelected(isSpeakerOn);
        // Reads the connection state from the state manager, so a reopened connected call shows
        // CONNECTED and its timer continues.
        showConnectionState();
        showHoldState();
        tvContext.setText(callConfig != null ? callConfig.getCallContext() : null);
        setBranding();

        ivMute.setOnClickListener(v -> switchMuteState());
        // Speaker and Bluetooth exclude each other: with Bluetooth on, a speaker tap turns
        // Bluetooth off, then routes audio with setupAudioOutputDevice(false, true).
        ivSpeaker.setOnClickListener(v -> {
            switchSpeakerState();
            if (isSpeakerOn && isBlueToothOn) {
                setBlueToothOn(false);
            }
            AudioSwitchUtil.getInstance(audioManager).setupAudioOutputDevice(isBlueToothOn, isSpeakerOn);
        });
        // Mirror of the speaker rule: turning Bluetooth on flips a speaker that was on back off
        // before routing.
        ivBluetooth.setOnClickListener(v -> {
            setBlueToothOn(!isBlueToothOn);
            if (isBlueToothOn && isSpeakerOn) {
                switchSpeakerState();
            }
            AudioSwitchUtil.getInstance(audioManager).setupAudioOutputDevice(isBlueToothOn, isSpeakerOn);
        });
        ivHold.setOnClickListener(v -> switchPutOnHoldState());
        ivHangup.setOnClickListener(v -> hangupCall());
    }

    @Override
    void initViews() {
        View view = requireView();
        rootViewBackground = view.findViewById(R.id.root_view_background);
        ivLogo = view.findViewById(R.id.iv_brand_logo);
        tvContext = view.findViewById(R.id.tv_callContext);
        tvCallScreenLabel = view.findViewById(R.id.tv_callScreen_label);
        tvPoweredBy = view.findViewById(R.id.tv_poweredBy);
        tvCallStatus = view.findViewById(R.id.tv_callStatus);
        tvHoldState = view.findViewById(R.id.tv_hold_state);
        tvNetworkLatency = view.findViewById(R.id.tv_network_latency);
        chTimer = view.findViewById(R.id.ch_timer);
        ivMute = view.findViewById(R.id.iv_mute);
        ivSpeaker = view.findViewById(R.id.iv_speaker);
        ivHold = view.findViewById(R.id.iv_hold);
        ivBluetooth = view.findViewById(R.id.iv_bluetooth);
        ivHangup = view.findViewById(R.id.iv_decline);
    }

    @Override
    void setBranding() {
        Map<String, View> brandingViewParams = new HashMap<>();
        brandingViewParams.put("ivLogo", ivLogo);
        brandingViewParams.put("rootViewBackground", rootViewBackground);
        brandingViewParams.put("tvContext", tvContext);
        brandingViewParams.put("tvCallScreenLabel", tvCallScreenLabel);
        brandingViewParams.put("tvPoweredBy", tvPoweredBy);
        brandingViewParams.put("tvHoldState", tvHoldState);
        brandingViewParams.put("tvNetworkLatency", tvNetworkLatency);
        brandingViewParams.put("chTimer", chTimer);
        brandingViewParams.put("ivMute", ivMute);
        brandingViewParams.put("ivSpeaker", ivSpeaker);
        brandingViewParams.put("ivBluetooth", ivBluetooth);

        // The image of the other party: the receiver on the caller's side, the initiator otherwise.
        boolean isOutgoing = callConfig != null && "outgoing".equals(callConfig.getCallDirection());
        CallScreenUtil.setBranding(getContext(), config, brandingViewParams, CallScreenUtil.SCCallScreenType.ONGOING,
                getUserImage("ongoing", isOutgoing));
    }

    /**
     * Events may come from socket threads, so the work moves to the main thread.
     */
    private final SCPubSubEventListener callEventListener = (event, data) -> {
        // Returns without work when the fragment has no activity.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            switch (event) {
                case UPDATE_UI_STATE_TO_CONNECTED:
                    // The state manager is updated before showConnectionState, which reads the
                    // state from it, so a screen opened later sees it too.
                    SCCallStateManager.setConnectionState(SCConnectionState.CONNECTED);
                    showConnectionState();
                    break;
                case UPDATE_UI_STATE_TO_RECONNECTING:
                    SCCallStateManager.setConnectionState(SCConnectionState.RECONNECTING);
                    showConnectionState();
                    break;
                case RESTORE_MUTE_ACTION:
                    // Applies mute on the line again only when the user had muted; an unmuted user
                    // is left as is.
                    if (isMuted && getSipHandler() != null) {
                        getSipHandler().mute();
                    }
                    break;
                case HANGUP_CALL:
                    hangupCall();
                    break;
                default:
                    break;
            }
        });
    };

    /**
     * The timer starts at the first CONNECTED and keeps running through reconnects. A screen opened
     * again continues from the duration counted while it was away.
     */
    private void showConnectionState() {
        switch (SCCallStateManager.getConnectionState()) {
            case CONNECTED:
                tvCallStatus.setText(R.string.sc_connected);
                if (chTimer.getVisibility() != View.VISIBLE) {
                    // The base is set back by the duration already counted: with 30000 ms kept,
                    // the timer shows 00:30 and counts on. The visibility check stops a CONNECTED
                    // after a reconnect from resetting it.
                    chTimer.setBase(SystemClock.elapsedRealtime() - SCCallStateManager.getChronometerDuration());
                    chTimer.setVisibility(View.VISIBLE);
                    chTimer.start();
                }
                break;
            case RECONNECTING:
                tvCallStatus.setText(R.string.sc_reconnecting);
                break;
            default:
                tvCallStatus.setText(R.string.sc_connecting);
                break;
        }
    }

    private long getCallDuration() {
        // Milliseconds since the timer base, e.g. base 10000 and now 75000 give 65000; 0 while the
        // timer is hidden, before the first CONNECTED.
        return chTimer.getVisibility() == View.VISIBLE ? SystemClock.elapsedRealtime() - chTimer.getBase() : 0;
    }

    /**
     * A Bluetooth headset already connected takes the audio; an adapter that is only on shows the
     * control disabled.
     */
    private void setupBluetooth() {
        // A connected headset is checked before the adapter, so FULL wins over PARTIAL.
        if (AudioSwitchUtil.getInstance(audioManager).isBluetoothHeadsetConnected(context)) {
            setBluetoothControllerVisibility(BluetoothControllerVisibility.FULL);
            setBlueToothOn(true);
            // Routes the audio to Bluetooth with the speaker off.
            AudioSwitchUtil.getInstance(audioManager).setupAudioOutputDevice(true, false);
        } else if (SignedCallUtils.isBluetoothOn()) {
            setBluetoothControllerVisibility(BluetoothControllerVisibility.PARTIAL);
        } else {
            setBluetoothControllerVisibility(BluetoothControllerVisibility.HIDDEN);
        }
    }

    @Nullable
    private SIPHandler getSipHandler() {
        // Looked up on each use; null when the core state or its handlers are missing, and callers
        // then skip the line action.
        SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
        SCCoreHandlers coreHandlers = coreState != null ? coreState.getCoreHandlers() : null;
        return coreHandlers != null ? coreHandlers.getSipHandler() : null;
    }

    /**
     * Unmuting leaves the line muted while the call is on hold.
     */
    private void switchMuteState() {
        SIPHandler sipHandler = getSipHandler();
        if (sipHandler == null) {
            // With no handler the tap is ignored: the mute flag and the button stay unchanged.
            return;
        }
        isMuted = !isMuted;
        if (isMuted) {
            sipHandler.mute();
        } else if (!SCCallStateManager.isIsPutOnHold() && !SCCallStateManager.isIsHoldDueToPSTN()) {
            sipHandler.unMute();
        }
        ivMute.setSelected(isMuted);
    }

    /**
     * Taking the call off hold keeps the line muted if the user muted it or a phone call holds it.
     */
    private void switchPutOnHoldState() {
        // The hold flag is read from the state manager and flipped; SCBusyPstnHandler applies it,
        // and showHoldState reads the flags again afterwards.
        boolean hold = !SCCallStateManager.isIsPutOnHold();
        SCBusyPstnHandler.getInstance().putOnHold(hold);
        SIPHandler sipHandler = getSipHandler();
        // Only when leaving hold: the line is muted again if the user muted it or a phone call
        // still holds it.
        if (!hold && sipHandler != null && (isMuted || SCCallStateManager.isIsHoldDueToPSTN())) {
            sipHandler.mute();
        }
        showHoldState();
    }

    /**
     * Called by PhoneStateReceiver while this screen is visible: a phone call going off-hook holds
     * the call, its end takes it off hold again, keeping the user's mute and hold.
     */
    public void switchHoldState() {
        // The handler updates the phone-call hold; the checks below read the state it leaves.
        SCBusyPstnHandler.getInstance().handlePstnCallDuringVoIP();
        SIPHandler sipHandler = getSipHandler();
        // Once the phone-call hold has ended, the line is muted again if the user muted it or put
        // the call on hold.
        if (!SCCallStateManager.isIsHoldDueToPSTN() && sipHandler != null
                && (isMuted || SCCallStateManager.isIsPutOnHold())) {
            sipHandler.mute();
        }
        if (activity != null) {
            // May be called off the main thread, so the view update is posted to it.
            activity.runOnUiThread(this::showHoldState);
        }
    }

    private void showHoldState() {
        ivHold.setSelected(SCCallStateManager.isIsPutOnHold());
        // The label shows for either kind of hold, the button only for the user's: a phone-call
        // hold alone leaves the button unselected with the label visible.
        boolean onHold = SCCallStateManager.isIsPutOnHold() || SCCallStateManager.isIsHoldDueToPSTN();
        tvHoldState.setVisibility(onHold ? View.VISIBLE : View.GONE);
    }

    public boolean getIsSpeakerOn() {
        return isSpeakerOn;
    }

    /**
     * Flips the speaker button and the kept state only; the caller routes the audio.
     */
    public void switchSpeakerState() {
        isSpeakerOn = !isSpeakerOn;
        // Mirrored so the value survives a back press.
        SCCallStateManager.setSpeakerOn(isSpeakerOn);
        ivSpeaker.setSelected(isSpeakerOn);
    }

    /**
     * Used when a wired headset is plugged in: the audio leaves the loudspeaker.
     */
    public void setSpeakerOff() {
        // Flips only when on, so the toggle cannot turn a speaker that is off on.
        if (isSpeakerOn) {
            switchSpeakerState();
        }
        // Routes with the speaker off whatever its previous state, keeping Bluetooth as it was.
        AudioSwitchUtil.getInstance(audioManager).setupAudioOutputDevice(isBlueToothOn, false);
    }

    public void setBlueToothOn(boolean blueToothOn) {
        isBlueToothOn = blueToothOn;
        // Mirrored in the state manager, like the speaker flag.
        SCCallStateManager.setBluetoothOn(blueToothOn);
        ivBluetooth.setSelected(blueToothOn);
    }

    /**
     * HIDDEN hides the Bluetooth control, PARTIAL (adapter on, no headset) shows it disabled and
     * FULL (headset connected) enables it.
     */
    public void setBluetoothControllerVisibility(BluetoothControllerVisibility visibility) {
        bluetoothVisibility = visibility;
        SCCallStateManager.setBluetoothVisibility(visibility);
        // The parent holds the button and its label, so both hide and dim together.
        View control = (View) ivBluetooth.getParent();
        control.setVisibility(visibility == BluetoothControllerVisibility.HIDDEN ? View.GONE : View.VISIBLE);
        // PARTIAL shows the control at half opacity and disabled; FULL shows it at full opacity
        // and enabled.
        control.setAlpha(visibility == BluetoothControllerVisibility.FULL ? 1f : 0.5f);
        ivBluetooth.setEnabled(visibility == BluetoothControllerVisibility.FULL);
    }

    public boolean getIsFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * Ends the call from this side: the end event is raised, CALL_OVER reported, the screen closed
     * and the call-ended phase run. Runs once.
     */
    private void hangupCall() {
        // closeScreen sets isFinishing, so a button tap, a notification action and a HANGUP_CALL
        // event after it return here.
        if (isFinishing) {
            return;
        }
        try {
            SCCallEmitterDetails callData = SCCallEmitterDetails.createInstance(callConfig);
            // SC_END is pushed only when the call has an id; the status below is published either
            // way.
            if (callData.getCallId() != null) {
                SCSystemEventInfo scSystemEventInfo = new SCSystemEventInfo.Builder(callData.getCallId(), callData.getContext())
                        .setCallStatus(CallStatus.CALL_OVER)
                        .build();
                SignedCallAPI.getInstance().pushSCSystemEvent(SCSystemEvent.SC_END, scSystemEventInfo);
            }
            if (pubSubEventService != null) {
                // Listeners receive the call config and CALL_OVER as the event data.
                pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig, VoIPCallStatus.CALL_OVER);
            }
            // Sets isFinishing, removes the ongoing notification and finishes the task on the UI
            // thread.
            closeScreen("ongoing");
            if (voIPCallLifecycleHandler != null) {
                voIPCallLifecycleHandler.onCallEndedPhase();
            }
        } catch (Exception e) {
            // An exception skips the remaining steps; if it came before closeScreen, isFinishing
            // stays false and a later hangup runs again.
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error while hanging up the call: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen of a call that ended elsewhere, e.g. cancelled through FCM.
     */
    public void closeCallScreen() {
        closeScreen("ongoing");
    }

    @Override
    public void onActionClick(String action) {
        // Any other action is ignored by this screen.
        if ("Hangup_Ongoing".equals(action)) {
            hangupCall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentVisible = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes all four events subscribed in onViewCreated, so the bus does not call into
        // a screen without views; after a back press the back button manager holds them instead.
        chTimer.stop();
        if (pubSubEventService != null) {
            pubSubEventService.unsubscribe(SCPubSubEvent.UPDATE_UI_STATE_TO_CONNECTED, callEventListener);
            pubSubEventService.unsubscribe(SCPubSubEvent.UPDATE_UI_STATE_TO_RECONNECTING, callEventListener);
            pubSubEventService.unsubscribe(SCPubSubEvent.RESTORE_MUTE_ACTION, callEventListener);
            pubSubEventService.unsubscribe(SCPubSubEvent.HANGUP_CALL, callEventListener);
        }
    }

    /**
     * The proximity wake lock is let go with the screen, so the display does not stay off after
     * the call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WakeLockUtils.releaseWakeLock();
        // Cleared only while it still points here, since a newer ongoing screen may already have
        // replaced the reference.
        if (getInstance() == this) {
            instance = null;
        }
    }
}
