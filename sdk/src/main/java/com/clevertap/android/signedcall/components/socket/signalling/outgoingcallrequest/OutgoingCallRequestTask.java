/*
 * Places one outgoing call over the signalling socket. execute finds the SignallingEmitter through
 * the core state's socket config and sends the request JSON with an ack timeout. onCallAck reads
 * the server's ack, turns a refusal into the matching exception, and builds the CallConfig from
 * the ack and request. It then goes either to onCallPlaced or to onCallFailed. Both paths write
 * shared state (SCPubSubState, SignedCallAPI.canProcessCallRequest, DataStore), and only the
 * success path calls the completion listener.
 */
package com.clevertap.android.signedcall.components.socket.signalling.outgoingcallrequest;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.Constants;
import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.components.socket.emitter.SignallingEmitter;
import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.events.SCSystemEvent;
import com.clevertap.android.signedcall.events.SCSystemEventInfo;
import com.clevertap.android.signedcall.exception.BaseException;
import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallRequest;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;
import com.clevertap.android.signedcall.ui.SignedCallActivity;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;

import io.socket.client.AckWithTimeout;

import org.json.JSONObject;

/**
 * Sends the outgoing call request on the signalling socket. When the server places the call, the
 * app hears success, the outgoing call screen opens and the call setup phase starts; otherwise the
 * app hears the failure and a new call request is allowed again.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class OutgoingCallRequestTask implements SCTaskCommand {

    private final Context context;
    private final SCCallRequest callRequest;
    private final SCCoreState coreState;
    private final SCPubSubEventService pubSubEventService;
    /**
     * Shared singleton that holds the outgoing call response for the annotations and the busy flag
     * set on success.
     */
    private final DataStore dataStore = DataStore.getInstance();

    /**
     * Called only when the call is placed; failures never reach it.
     */
    private OnCompleteListener onCompleteListener;

    public OutgoingCallRequestTask(@NonNull Context context, @NonNull SCCallRequest callRequest,
            SCCoreState coreState, SCPubSubEventService pubSubEventService) {
        this.context = context;
        this.callRequest = callRequest;
        this.coreState = coreState;
        this.pubSubEventService = pubSubEventService;
    }

    @Override
    public void execute() {
        try {
            SignallingEmitter emitter = coreState != null && coreState.getSocketConfig() != null
                    ? coreState.getSocketConfig().getSignallingEmitter() : null;
            // A missing core state or socket config is reported the same as a socket that is not
            // connected.
            if (emitter == null) {
                onCallFailed(CallException.SignallingSocketConnectionRequiredException);
                return;
            }
            // No answer within MAKE_CALL_TIMEOUT (10 s) fails the request.
            emitter.makeCall(callRequest.toJson(), new AckWithTimeout(Constants.MAKE_CALL_TIMEOUT) {
                @Override
                public void onSuccess(Object... args) {
                    // Only the first ack argument is read. A missing or non-JSON ack becomes an
                    // empty object, which has no "status" and is therefore refused in onCallAck.
                    Object ack = args != null && args.length > 0 ? args[0] : null;
                    onCallAck(ack instanceof JSONObject ? (JSONObject) ack : new JSONObject());
                }

                @Override
                public void onTimeout() {
                    SignedCallAPI.getLogger().debug("[SignedCall]", "No Ack of the call request");
                    // A timeout is reported the same as no connection.
                    onCallFailed(CallException.SignallingSocketConnectionRequiredException);
                }
            });
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Failure while sending the call request: " + e.getLocalizedMessage());
            // Covers exceptions from building the request JSON or from sending it.
            onCallFailed(CallException.SignallingSocketConnectionRequiredException);
        }
    }

    private void onCallAck(JSONObject ack) {
        try {
            // A missing "status" counts as false. Example: {"status":false} gives an
            // optInt("code") of 0, so it ends as CallFeatureNotAvailable.
            if (!ack.optBoolean("status", false)) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "Call request is refused: " + ack);
                // 404: the receiver is unknown or offline; 406 or any other code: no call feature.
                onCallFailed(ack.optInt("code") == Constants.MAKE_CALL_ERR_CODE_RECEIVER_NOT_REACHABLE ? CallException.ReceiverNotReachableException
                        : CallException.CallFeatureNotAvailable);
                return;
            }
            // Written into the ack before CallConfig is built from it, so the config records the
            // socket channel and the outgoing direction.
            ack.put("signallingChannel", SignallingChannel.SOCKET);
            ack.put("callDirection", "outgoing");
            CallConfig callConfig = CallConfig.createInstance(ack, callRequest);
            // A config that cannot be built is treated like a refusal.
            if (callConfig == null) {
                onCallFailed(CallException.CallFeatureNotAvailable);
                return;
            }
            onCallPlaced(callConfig);
        } catch (Exception e) {
            // Also catches exceptions from put, CallConfig.createInstance and onCallPlaced.
            SignedCallAPI.getLogger().debug("[SignedCall]", "Failure while placing the call: " + e.getLocalizedMessage());
            onCallFailed(CallException.CallFeatureNotAvailable);
        }
    }

    private void onCallPlaced(CallConfig callConfig) {
        // The shared call config and the busy flag are set before anything about the call is
        // announced or shown.
        SCPubSubState.callConfig = callConfig;
        dataStore.setClientBusyOnVoIP(true);

        SCAnnotationsHandler.getInstance().sendCallAnnotation(dataStore.getOutgoingCallResponse(), 1, null);
        pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig, VoIPCallStatus.CALL_IS_PLACED);
        SignedCallAPI.getInstance().pushSCSystemEvent(SCSystemEvent.SC_OUTGOING,
                new SCSystemEventInfo.Builder(callConfig.getCallId(), callConfig.getCallContext()).build());

        Intent callScreenIntent = SignedCallActivity.getStartIntent(context, callConfig);
        // NEW_TASK lets the screen start from a context that is not an Activity. CLEAR_TOP with
        // SINGLE_TOP reuses a SignedCallActivity already in the task instead of stacking a second
        // one.
        callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(callScreenIntent);

        // Loads the media channel and connects the calling socket while the receiver's phone rings.
        pubSubEventService.publish(SCPubSubEvent.ON_CALL_SETUP_PHASE, callConfig);
        // The listener runs last, after the setup phase has been published.
        sendOnCompleteEvent(callConfig);
    }

    private void onCallFailed(BaseException exception) {
        // Clearing the pending request and reopening the gate is what lets the app place another
        // call after this one fails.
        SCPubSubState.callRequest = null;
        SignedCallAPI.canProcessCallRequest = true;
        SCAnnotationsHandler.getInstance().sendCallAnnotation(dataStore.getOutgoingCallResponse(), 2, exception);
    }

    @Override
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    private void sendOnCompleteEvent(CallConfig callConfig) {
        // With no listener set, success is only seen through the pub/sub and system events above.
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(callConfig);
        }
    }
}
