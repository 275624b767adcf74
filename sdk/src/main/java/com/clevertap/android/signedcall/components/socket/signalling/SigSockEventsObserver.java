/*
 * Handles the signalling socket's events by turning them into pub/sub events, DataStore updates
 * and lifecycle callbacks. Authentication completes initialisation on a new connection, then
 * flushes the call action that ActionCacheManager cached while the socket was down. Incoming calls
 * and cancels follow the push path through CallConfig and FcmUtil. The callee's answer, decline or
 * miss go to the outgoing screen's status handler from DataStore when one is registered; otherwise
 * the status is reported and the call ended here. SCPubSubState.callConfig is the shared current
 * call that the reports and the duplicate check read.
 */
package com.clevertap.android.signedcall.components.socket.signalling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.ISCVoIPCallLifeCycle;
import com.clevertap.android.signedcall.SCCoreHandlers;
import com.clevertap.android.signedcall.components.socket.observers.SignallingEventsObserver;
import com.clevertap.android.signedcall.enums.CallStatus;
import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.fcm.FcmUtil;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.ICallStatus;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallEmitterDetails;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.utils.ActionCacheManager;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

import org.json.JSONObject;

/**
 * Turns signalling-channel events into the SDK's call lifecycle: incoming calls and cancels go the
 * way of an FCM push, the callee's answer, decline or miss reach the outgoing call screen.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SigSockEventsObserver implements SignallingEventsObserver {

    private final Context context;
    private final SCCoreHandlers coreHandlers;
    /**
     * Taken once from the store in the constructor; every publish in this class goes through it.
     */
    private final SCPubSubEventService pubSubEventService;
    private final DataStore dataStore;
    /**
     * Holds the call action, decline reason and cancel flag that were recorded while the socket
     * could not emit; emitPendingActions drains them.
     */
    private final ActionCacheManager actionCacheManager;

    public SigSockEventsObserver(@NonNull Context context, @NonNull SCCoreHandlers coreHandlers,
            @NonNull SCPubSubStore pubSubStore, @NonNull DataStore dataStore,
            @NonNull ActionCacheManager actionCacheManager) {
        this.context = context;
        this.coreHandlers = coreHandlers;
        this.pubSubEventService = pubSubStore.getPubSubEventService();
        this.dataStore = dataStore;
        this.actionCacheManager = actionCacheManager;
    }

    @Override
    public void onConnect() {
        // Do nothing: SigSockHandler sends the authentication on connect
    }

    @Override
    public void onDisconnect(String disconnectReason) {
        SignedCallAPI.getLogger().debug("[SignedCall]", "Signalling socket is disconnected: " + disconnectReason);
    }

    @Override
    public void onReconnect() {
        SignedCallAPI.getLogger().debug("[SignedCall]", "Signalling socket is reconnected");
    }

    /**
     * The first authentication of a new connection completes the SDK initialisation. Every
     * authentication lets waiting call requests go on and sends the call actions cached while the
     * socket was down.
     */
    @Override
    public void onAuthenticated(boolean isNewConnection) {
        // Only the first authentication after connectSocket enables the SDK and sends the init
        // annotations, so a reconnect repeats neither.
        if (isNewConnection) {
            SignedCallAPI.getInstance().setEnabled(context, true);
            SCAnnotationsHandler.getInstance().sendInitAnnotations(dataStore.getSignedCallInitResponse(), 1, null);
        }
        // Published on every authentication, reconnects included, before any cached action is
        // sent.
        pubSubEventService.publish(SCPubSubEvent.ON_SIGSOCK_AUTHENTICATED);
        emitPendingActions();
    }

    private void emitPendingActions() {
        // Without a cached call nothing is sent, even when a pending event or the cancel flag is
        // set.
        CallConfig cachedCallConfig = actionCacheManager.getCachedCallConfig();
        if (cachedCallConfig == null) {
            return;
        }
        try {
            // The payload is rebuilt from the cached CallConfig. The decline reason is added only
            // for EMIT_DECLINE: a cached EMIT_DECLINE with a stored reason gets a "reason" key,
            // and another event with a reason stored gets none.
            SCPubSubEvent pendingEvent = actionCacheManager.getPendingPubSubEvent();
            if (pendingEvent != null) {
                JSONObject payload = SCCallEmitterDetails.createInstance(cachedCallConfig).toJson();
                String declineReason = actionCacheManager.getDeclineReason();
                if (pendingEvent == SCPubSubEvent.EMIT_DECLINE && declineReason != null) {
                    payload.put("reason", declineReason);
                }
                pubSubEventService.publish(pendingEvent, payload);
                // Cleared after publishing so that a later authentication does not send the same
                // action again.
                actionCacheManager.resetCache();
            }
            // Checked even when there was no pending event, because a cancel is kept as a separate
            // flag. It is published as the emitter details object rather than its JSON.
            if (actionCacheManager.isCancelled()) {
                pubSubEventService.publish(SCPubSubEvent.EMIT_CANCEL,
                        SCCallEmitterDetails.createInstance(cachedCallConfig));
                actionCacheManager.setCancelled(false, null);
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Failure while sending the cached call actions: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onUnAuthorized(JSONObject payload) {
        SignedCallAPI.getLogger().debug("[SignedCall]", "Signalling socket authentication is refused: " + payload);
    }

    /**
     * Handled like an incoming FCM push, tagged with the SOCKET channel.
     */
    @Override
    public void onIncomingCall(@NonNull JSONObject payload) {
        try {
            // Tagged before the duplicate check and parsing, so the CallConfig is built from a
            // payload that names the socket channel and the incoming direction.
            payload.put("signallingChannel", SignallingChannel.SOCKET);
            payload.put("callDirection", "incoming");
            // A payload naming the same call as SCPubSubState.callConfig is dropped, which leaves
            // the call already held there untouched.
            if (SignedCallUtils.isExistingVoipCallIdSame(payload, SCPubSubState.callConfig)) {
                return;
            }
            // A null result means the payload could not be parsed, and only a log line follows.
            CallConfig callConfig = CallConfig.createInstance(payload, null);
            if (callConfig != null) {
                pubSubEventService.publish(SCPubSubEvent.ON_CALL_PUSH_RECEIVED_PHASE, SignallingChannel.SOCKET,
                        callConfig);
            } else {
                SignedCallAPI.getLogger().debug("[SignedCall]", "Failure while parsing the incoming call's socket payload");
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error in " + SignallingChannel.SOCKET + " based call handling: " + e.getLocalizedMessage());
        }
    }

    /**
     * Same as a "cancel" FCM push: the call screens close, then the call-ended phase runs.
     */
    @Override
    public void onCancel(@NonNull JSONObject payload) {
        // A payload without a callId passes null on.
        FcmUtil.getInstance().onCancelCall(payload.optString("callId", null));
        pubSubEventService.publish(SCPubSubEvent.ON_CALL_ENDED_PHASE);
    }

    @Override
    public void onAnswer(@NonNull JSONObject payload) {
        // When the outgoing screen has registered a status handler it gets the answer; otherwise
        // the answer is kept as a flag in SCPubSubState.
        ICallStatus.OutgoingCallStatusHandler handler = dataStore.getOutgoingCallStatusHandler();
        if (handler != null) {
            handler.onAnswer();
        } else {
            SCPubSubState.setIsAnswered(true);
        }
        // Reported whether or not a handler exists, unlike decline and miss, which are reported
        // here only when there is no handler.
        pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, SCPubSubState.callConfig,
                VoIPCallStatus.CALL_ANSWERED);
        ISCVoIPCallLifeCycle lifecycleHandler = coreHandlers.getVoIPCallLifecycleHandler();
        if (lifecycleHandler != null) {
            lifecycleHandler.onCallProgress();
        }
    }

    @Override
    public void onDecline(@NonNull JSONObject payload) {
        CallStatus.DeclineReason declineReason = null;
        // When no DeclineReason has the payload's reasonCode (-1 when the key is absent),
        // declineReason stays null and fromDeclineReason receives null. The loop does not stop at
        // a match, so the last matching reason wins.
        int reasonCode = payload.optInt("reasonCode", -1);
        for (CallStatus.DeclineReason reason : CallStatus.DeclineReason.values()) {
            if (reason.getReasonCode() == reasonCode) {
                declineReason = reason;
            }
        }
        if (declineReason == CallStatus.DeclineReason.USER_BUSY) {
            // Set only for a busy callee; endOutgoingCall clears it only on the path without a
            // handler.
            dataStore.setCalleBusyOnAnotherCall(true);
        }
        endOutgoingCall(VoIPCallStatus.fromDeclineReason(declineReason));
    }

    @Override
    public void onMiss(@NonNull JSONObject payload) {
        endOutgoingCall(VoIPCallStatus.CALL_MISSED);
    }

    /**
     * The outgoing screen shows the result and ends the call itself; without it (closed by the
     * back button) the status is reported and the call ended here.
     */
    private void endOutgoingCall(VoIPCallStatus callStatus) {
        ICallStatus.OutgoingCallStatusHandler handler = dataStore.getOutgoingCallStatusHandler();
        if (handler != null) {
            // Only CALL_MISSED goes to onMiss. Every status derived from a decline, including one
            // from a null reason, goes to onDecline.
            if (callStatus == VoIPCallStatus.CALL_MISSED) {
                handler.onMiss();
            } else {
                handler.onDecline(callStatus);
            }
            return;
        }
        pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, SCPubSubState.callConfig, callStatus);
        // Reset after the report so that the flag from this call does not carry over to the next
        // one.
        dataStore.setCalleBusyOnAnotherCall(false);
        ISCVoIPCallLifeCycle lifecycleHandler = coreHandlers.getVoIPCallLifecycleHandler();
        if (lifecycleHandler != null) {
            // Runs last, after the status was reported and the busy flag cleared.
            lifecycleHandler.onCallEndedPhase();
        }
    }
}
