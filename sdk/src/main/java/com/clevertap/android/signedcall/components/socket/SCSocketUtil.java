/*
 * Shared helpers for socket.io event handling: a debug log line for each sent, received or
 * acknowledged event, extraction of the first argument as the payload, a standard acknowledgement
 * object holding status true, and a call to the ack callback that socket.io passes as an event's
 * last argument.
 */
package com.clevertap.android.signedcall.components.socket;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.components.socket.signalling.SigSockEmitter;
import com.clevertap.android.signedcall.components.socket.signalling.SigSockHandler;
import com.clevertap.android.signedcall.init.SignedCallAPI;

import io.socket.client.Ack;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class SCSocketUtil {
    public void logSocketIOEvent(EventType type, String eventName, Object... args) {
        // The label comes from the runtime class: the signalling emitter and handler log as
        // SigSock, and every other subclass logs as CallSock.
        String socketName = this instanceof SigSockEmitter || this instanceof SigSockHandler
                ? "SigSock" : "CallSock";
        String logMsg = String.format("%s => %s %s event", socketName, type.actionName, eventName);
        try {
            if (args != null && args.length > 0) {
                // Only the first argument is logged; for arguments (payload, ack) just the payload
                // appears.
                logMsg += String.format(" with payload => %s", args[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SignedCallAPI.getLogger().debug("[SignedCall]", logMsg);
    }

    protected <T> T retrievePayload(Object... args) {
        // Unchecked cast: a wrong T shows up as ClassCastException where the caller assigns the
        // result, not here; null when there are no arguments or the first one is null.
        return args != null && args.length > 0 && args[0] != null ? (T) args[0] : null;
    }

    protected JSONObject getAckPayload() {
        try {
            // Null is returned only if the put throws.
            return new JSONObject().put("status", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // The acknowledgement callback, if any, is the last argument of the event
    protected void sendAck(JSONObject ackdata, Object... args) {
        if (args != null && args.length > 0) {
            Object ackObj = args[args.length - 1];
            // If the last argument is not an Ack, the event carries no callback and no
            // acknowledgement is sent.
            if (ackObj instanceof Ack) {
                ((Ack) ackObj).call(ackdata);
            }
        }
    }

    protected enum EventType {
        /**
         * actionName fills the verb in log lines: ON with event "call" on a calling socket logs
         * "CallSock => Received call event".
         */
        EMIT("Sent"), ON("Received"), ACK_RECEIVED("Ack Received of");
        String actionName;

        EventType(String actionName) {
            this.actionName = actionName;
        }
    }
}
