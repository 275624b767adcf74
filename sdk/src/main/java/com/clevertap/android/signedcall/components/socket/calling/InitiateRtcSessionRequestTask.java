/*
 * Command task that requests a VoIP call once the client is registered on the SIP media channel.
 * If registration is already done, it publishes EMIT_CALL_VOIP at once; otherwise it waits for the
 * next SIP_REGISTERED event, checks the flag again, and then either emits or logs a failure. The
 * completion listener fires only on the emit path.
 */
package com.clevertap.android.signedcall.components.socket.calling;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventListener;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class InitiateRtcSessionRequestTask implements SCTaskCommand {

    private final SCPubSubEventService pubSubEventService;

    private OnCompleteListener onCompleteListener;

    public InitiateRtcSessionRequestTask(SCPubSubEventService pubSubEventService) {
        this.pubSubEventService = pubSubEventService;
    }

    @Override
    public void execute() {
        processRequest();
    }

    private void processRequest() {
        // The shared flag in SCPubSubState is read at execute time.
        if (SCPubSubState.sipRegistered) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Client is registered on the media channel hence making RTCSession request");
            emitCallVoIP();
        } else {
            if (pubSubEventService != null) {
                // One-shot listener: it unsubscribes itself after the first SIP_REGISTERED whether
                // or not registration succeeded, so a failed registration leaves no pending
                // request behind.
                pubSubEventService.subscribe(SCPubSubEvent.SIP_REGISTERED, new SCPubSubEventListener() {
                    @Override
                    public void onEventTriggered(SCPubSubEvent event, Object... args) {
                        if (SCPubSubState.sipRegistered) {
                            SignedCallAPI.getLogger().debug("[SignedCall]", "Client got registered on the media channel hence making RTCSession request");
                            emitCallVoIP();
                        } else {
                            SignedCallAPI.getLogger().debug("[SignedCall]", "Failure in SIP registration");
                        }
                        pubSubEventService.unsubscribe(SCPubSubEvent.SIP_REGISTERED, this);
                    }
                });
            }
        }
    }

    private void emitCallVoIP() {
        String voipPayload = "";
        // Publishes through the event service of the current core state's store rather than the
        // one passed to the constructor; CallSockHandler handles EMIT_CALL_VOIP by emitting on the
        // socket.
        SCPubSubStore pubSubStore = SignedCallAPI.getInstance().getCoreState().getPubSubStore();
        if (pubSubStore != null) {
            SCPubSubEventService pubSubEventService = pubSubStore.getPubSubEventService();
            if (pubSubEventService != null) {
                pubSubEventService.publish(SCPubSubEvent.EMIT_CALL_VOIP, voipPayload);
            }
        }
        // Completion is reported after publishing, even when no store or event service was found.
        sendOnCompleteEvent();
    }


    @Override
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }


    private void sendOnCompleteEvent() {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }
}
