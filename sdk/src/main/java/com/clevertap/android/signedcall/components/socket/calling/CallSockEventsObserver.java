/*
 * Turns calling-channel events into updates of shared state and pub/sub events. When the endpoint
 * is ready, it stores SIP credentials in the shared call config and starts the SIP handler. The
 * VoIP acknowledgement either requests recording or hangs up, and call status payloads lead to a
 * hangup or to the reconnecting or connected UI state. A reconnect sets a flag that the next
 * authentication consumes: it reruns the RTC session request and, once voice exchange starts,
 * restores the mute action. Hangup, recording and UI changes are only published here, for other
 * subscribers to carry out.
 */
package com.clevertap.android.signedcall.components.socket.calling;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.components.media.SIPHandler;
import com.clevertap.android.signedcall.components.socket.observers.CallingEventsObserver;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.SCCallRequest;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventListener;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;
import com.clevertap.android.signedcall.tasks.SCTaskInvoker;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CallSockEventsObserver implements CallingEventsObserver {

    private final SCPubSubEventService pubSubEventService;

    /**
     * Set by onReconnect and cleared by onAuthenticated, so the RTC session is requested again
     * only on the first authentication after a reconnect, never on the initial one.
     */
    private boolean isReconnectCase = false;


    public CallSockEventsObserver(@NonNull SCPubSubStore pubSubStore) {
        this.pubSubEventService = pubSubStore.getPubSubEventService();
    }

    @Override
    public void onEndpointReady(@NonNull JSONObject payload, SignedCallSessionConfig sessionConfig) {
        try {
            JSONObject sipAuth = payload.optJSONObject("sipAuth");

            String accountId = sessionConfig.getAccountId();

            String cuid = sessionConfig.getCuid();
            // Fallback user name, used only when the payload has no sipAuth object; for example,
            // account "a1" and cuid "u7" give "a1_u7".
            String defaultName = accountId + "_" + cuid;

            String sipUserName = sipAuth != null ? sipAuth.optString("user"): defaultName;

            // Without sipAuth, the secret is read from the top-level "secret" key; optString
            // returns an empty string for a missing key, and the check below treats that as
            // failure.
            String sipSecret =  sipAuth != null ? sipAuth.optString("secret") : payload.optString("secret");

            // An empty user name or secret ends the call instead of starting SIP registration with
            // unusable credentials.
            if (sipUserName.isEmpty() || sipSecret.isEmpty()) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "Failure in endpoint creation");
                hangupCall();
                return;
            }

            // The credentials are written to the shared call config before the SIP handler is
            // started, and are written only when that config exists.
            setSipDetails(sipUserName , sipSecret);
            registerOnSipChannel();

        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Problem occurs while initializing the SIP client: " +e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void setSipDetails(String sipUserName , String sipSecret){
        if(SCPubSubState.callConfig != null) {
            SCPubSubState.callConfig.setSipUserName(sipUserName);
            SCPubSubState.callConfig.setSipSecret(sipSecret);
        }
    }

    /**
     * Does nothing if there is no core state or SIP handler; otherwise initSDK is called before
     * initJSSIP.
     */
    private void registerOnSipChannel() {
        SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
        if (coreState != null) {
            SIPHandler sipHandler = coreState.getCoreHandlers().getSipHandler();
            if (sipHandler != null) {
                sipHandler.initSDK();
                sipHandler.initJSSIP();
            }
        }
    }


    @Override
    public void onCallStatus(@NonNull JSONObject payload) {
        try {
            // Each getBoolean is guarded by has(), so a missing key falls through to the next
            // check; only the first true flag, checked in the order alone, networkError,
            // networkRestored, is acted on.
            if (payload.has("alone") && payload.getBoolean("alone")) {

                // being alone before the call is answered is ignored
                if(!SCPubSubState.isAnswered){
                    return;
                }
                // alone on the call. hangup the call
                hangupCall();
            } else if (payload.has("networkError") && payload.getBoolean("networkError")) {
                // a network error in the call. show the reconnecting animation
                pubSubEventService.publish(SCPubSubEvent.UPDATE_UI_STATE_TO_RECONNECTING);

            } else if (payload.has("networkRestored") && payload.getBoolean("networkRestored")) {
                // network issue is resolved
                pubSubEventService.publish(SCPubSubEvent.UPDATE_UI_STATE_TO_CONNECTED);
            }
        } catch (JSONException e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error occurs while handling the changes in call state: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCallVoIPAck(@NonNull JSONObject payload) {
        try {
            // A missing status key counts as false, so an acknowledgement without it hangs up the
            // call.
            boolean status = payload.has("status") && payload.getBoolean("status");
            if (status) {
                processRecording();
            } else {
                hangupCall();
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception while initiating the RTP packet switching: "+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Publishes EMIT_RECORD_CALL with the call id only when recording is enabled for the current
     * request and the call id is non-empty; CallSockHandler turns that event into a record_call
     * emit.
     */
    private void processRecording() {
        if (canRecord() && SCPubSubState.callConfig != null) {
            String callId = SCPubSubState.callConfig.getCallId();
            if (callId != null && !callId.isEmpty()) {
                if (pubSubEventService != null) {
                    pubSubEventService.publish(SCPubSubEvent.EMIT_RECORD_CALL, callId);
                }

            }
        }
    }

    private void hangupCall() {
        if (pubSubEventService != null) {
            pubSubEventService.publish(SCPubSubEvent.HANGUP_CALL);
        }
    }

    /**
     * Returns whether the current call request has recording enabled in its call options.
     * Returns false if there is no call request or it has no call options.
     *
     * @return A boolean indicating whether the call is to be recorded.
     **/
    private boolean canRecord() {
        if (SCPubSubState.callRequest != null) {
            SCCallRequest.CallOptions options = SCPubSubState.callRequest.getCallOptions();
            if (options != null) {
                return options.isRecording();
            }
        }
        return false;
    }

    @Override
    public void onDisconnect(String disconnectReason) {
        // Every disconnect shows the reconnecting UI; only the reason "transport error" also
        // disconnects the SIP handler, and any other reason leaves the SIP side untouched.
        if (pubSubEventService != null) {
            pubSubEventService.publish(SCPubSubEvent.UPDATE_UI_STATE_TO_RECONNECTING);
        }

        //reset sip-stack here
        if("transport error".equals(disconnectReason)){
            SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
            if(coreState != null && coreState.getCoreHandlers().getSipHandler() != null) {
                coreState.getCoreHandlers().getSipHandler().disconnect();
            }
        }
    }


    @Override
    public void onConnect() {
        // Do nothing
    }

    @Override
    public void onReconnect() {
        isReconnectCase = true;
    }

    @Override
    public void onAuthenticated() {
        // On the first authentication the flag is false and nothing happens; the flag is cleared
        // even when the core state or event service is missing.
        if(isReconnectCase){
            SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
            if(coreState != null && pubSubEventService != null) {


                SCTaskInvoker taskInvoker = new SCTaskInvoker();
                // The task publishes the VoIP call request at once if SIP is registered, or waits
                // for SIP_REGISTERED.
                SCTaskCommand command = new InitiateRtcSessionRequestTask(pubSubEventService);
                taskInvoker.setTask(command).executeTask();

                // The listener removes itself on the first VOICE_EXCHANGE_STARTED, so the mute
                // action is restored once per reconnect.
                pubSubEventService.subscribe(SCPubSubEvent.VOICE_EXCHANGE_STARTED, new SCPubSubEventListener() {
                    @Override
                    public void onEventTriggered(SCPubSubEvent event, Object... args) {
                        pubSubEventService.unsubscribe(SCPubSubEvent.VOICE_EXCHANGE_STARTED, this);
                        pubSubEventService.publish(SCPubSubEvent.RESTORE_MUTE_ACTION);
                    }
                });
            }
            isReconnectCase = false;
        }
    }

    @Override
    public void onUnAuthorized(JSONObject payload) {
        // Do nothing
    }
}
