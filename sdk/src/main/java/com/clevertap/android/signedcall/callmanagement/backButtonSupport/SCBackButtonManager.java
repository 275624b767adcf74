/*
 * Keeps the state of an ongoing call consistent while the dialer screen is gone, using one pub-sub
 * listener that writes results into the static SCCallStateManager. Subscribing to ongoing-screen
 * events registers that listener for four events. A connect event sets the connection state and
 * starts the duration timer, while a reconnect event changes only the state. A hang-up request
 * raises the SC_END system event, runs the lifecycle handler's ended phase and reports CALL_OVER.
 * A restore request re-applies the user's mute on the SIP handler. Unsubscribing removes the
 * listener and stops the timer.
 */
package com.clevertap.android.signedcall.callmanagement.backButtonSupport;

import com.clevertap.android.signedcall.ISCVoIPCallLifeCycle;
import com.clevertap.android.signedcall.SCCoreHandlers;
import com.clevertap.android.signedcall.enums.CallStatus;
import com.clevertap.android.signedcall.enums.SCConnectionState;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.events.SCSystemEvent;
import com.clevertap.android.signedcall.events.SCSystemEventInfo;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallEmitterDetails;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventListener;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;

/**
 * This class is responsible for managing the back button functionality of the SignedCall service.
 * This class is useful to maintain a consistent state of the call, even after the user navigates back from the dialer screen.
 */
public class SCBackButtonManager {

    private final SCPubSubEventService pubSubEventService;
    private final ISCVoIPCallLifeCycle voIPCallLifecycleHandler;

    /**
     * These flags record whether each screen's listeners are registered, so subscribe and
     * unsubscribe change state at most once per transition.
     */
    private boolean isIncomingScreenSubscribed = false;
    private boolean isOutgoingScreenSubscribed = false;
    private boolean isOngoingScreenSubscribed = false;

    public SCBackButtonManager(SCPubSubEventService pubSubEventService, ISCVoIPCallLifeCycle voIPCallLifecycleHandler) {
        this.pubSubEventService = pubSubEventService;
        this.voIPCallLifecycleHandler = voIPCallLifecycleHandler;
    }


    public void subscribeToIncomingScreenEvents() {
        // Clearing first and then setting means a repeated call ends in the same subscribed state.
        unSubscribeToIncomingScreenEvents();
        if (!isIncomingScreenSubscribed) {
            isIncomingScreenSubscribed = true;
        }
    }

    public void subscribeToOutgoingScreenEvents() {
        unSubscribeToOutgoingScreenEvents();
        if (!isOutgoingScreenSubscribed) {
            isOutgoingScreenSubscribed = true;
        }
    }

    public void subscribeToOngoingScreenEvents() {
        // Unsubscribing first drops any earlier registration, so calling this twice leaves one
        // registration per event instead of duplicates.
        unSubscribeToOngoingScreenEvents();
        if (!isOngoingScreenSubscribed) {
            pubSubEventService.subscribe(SCPubSubEvent.UPDATE_UI_STATE_TO_CONNECTED, ongoingScreenListener);
            pubSubEventService.subscribe(SCPubSubEvent.UPDATE_UI_STATE_TO_RECONNECTING, ongoingScreenListener);
            pubSubEventService.subscribe(SCPubSubEvent.RESTORE_MUTE_ACTION, ongoingScreenListener);
            pubSubEventService.subscribe(SCPubSubEvent.HANGUP_CALL, ongoingScreenListener);
            isOngoingScreenSubscribed = true;
        }
    }

    public void unSubscribeToIncomingScreenEvents() {
        if (isIncomingScreenSubscribed) {
            isIncomingScreenSubscribed = false;
        }
    }

    public void unSubscribeToOutgoingScreenEvents() {
        if (isOutgoingScreenSubscribed) {
            isOutgoingScreenSubscribed = false;
        }
    }

    public void unSubscribeToOngoingScreenEvents() {
        if (isOngoingScreenSubscribed) {
            pubSubEventService.unsubscribe(SCPubSubEvent.UPDATE_UI_STATE_TO_CONNECTED, ongoingScreenListener);
            pubSubEventService.unsubscribe(SCPubSubEvent.UPDATE_UI_STATE_TO_RECONNECTING, ongoingScreenListener);
            pubSubEventService.unsubscribe(SCPubSubEvent.RESTORE_MUTE_ACTION, ongoingScreenListener);
            pubSubEventService.unsubscribe(SCPubSubEvent.HANGUP_CALL, ongoingScreenListener);
            isOngoingScreenSubscribed = false;
            // Stopping the timer here freezes the chronometer duration held in SCCallStateManager
            // once the listener is gone.
            SCCallStateManager.stopTimer();
        }
    }

    /**
     * Only the ongoing part touches the pub-sub service and the timer; the other two only clear
     * flags.
     */
    public void unSubscribeToAllEvents() {
        unSubscribeToIncomingScreenEvents();
        unSubscribeToOutgoingScreenEvents();
        unSubscribeToOngoingScreenEvents();
    }

    private final SCPubSubEventListener incomingScreenListener = (event, data) -> {

    };

    private final SCPubSubEventListener outgoingScreenListener = (event, data) -> {

    };

    private final SCPubSubEventListener ongoingScreenListener = (event, data) -> {
        switch (event) {
            case UPDATE_UI_STATE_TO_CONNECTED:
                // The state must be set before startTimer, because startTimer schedules its task
                // only when the state is CONNECTED.
                SCCallStateManager.setConnectionState(SCConnectionState.CONNECTED);
                SCCallStateManager.startTimer();
                break;
            case UPDATE_UI_STATE_TO_RECONNECTING:
                // The timer keeps running while reconnecting; only an unsubscribe or a reset stops
                // it.
                SCCallStateManager.setConnectionState(SCConnectionState.RECONNECTING);
                break;
            case HANGUP_CALL:
                // The call config comes from shared pub-sub state; when it is null, the hang-up
                // event is ignored.
                CallConfig callConfig = SCPubSubState.callConfig;
                if (callConfig != null) {
                    hangupCall(callConfig);
                }
                break;
            case RESTORE_MUTE_ACTION:
                SCCoreHandlers coreHandlers = SignedCallAPI.getInstance().getCoreState().getCoreHandlers();
                // Mute is re-applied only if the user had muted and both the core handlers and the
                // SIP handler exist; otherwise the event has no effect.
                if (SCCallStateManager.isMuted() && coreHandlers != null && coreHandlers.getSipHandler() != null) {
                    coreHandlers.getSipHandler().mute();
                }
                break;
            default:
                break;
        }
    };

    private void hangupCall(CallConfig callConfig) {
        // Order is fixed: the SC_END event is pushed first, then the lifecycle handler's ended
        // phase runs, then CALL_OVER is published with the same config.
        SCCallEmitterDetails callData = SCCallEmitterDetails.createInstance(callConfig);
        raiseScEndSystemEvent(callData);
        executeCallEndedPhase();
        pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig, VoIPCallStatus.CALL_OVER);
    }

    protected void raiseScEndSystemEvent(SCCallEmitterDetails callData) {
        if (callData != null) {
            String uniqueKey = callData.getCallId();
            // Without a call id, no SC_END event is pushed; a null callData is skipped without a
            // log.
            if (uniqueKey == null) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "Some of the SC system event details are null, dropping further processing");
                return;
            }
            SCSystemEventInfo scSystemEventInfo = new SCSystemEventInfo.Builder(uniqueKey, callData.getContext())
                    .setCallStatus(CallStatus.CALL_OVER)
                    .build();
            SignedCallAPI.getInstance().pushSCSystemEvent(SCSystemEvent.SC_END, scSystemEventInfo);
        }
    }

    protected void executeCallEndedPhase() {
        // A null lifecycle handler given to the constructor turns this into a no-op.
        if (voIPCallLifecycleHandler != null) {
            voIPCallLifecycleHandler.onCallEndedPhase();
        }
    }
}
