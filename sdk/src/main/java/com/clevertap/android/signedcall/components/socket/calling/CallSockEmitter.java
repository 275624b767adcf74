/*
 * Sends the two outgoing calling-channel events, a VoIP call request and a record-call request,
 * over a Socket.IO socket that is supplied from outside, and logs each emit and its
 * acknowledgement. The acknowledgement of the call request is passed to the calling events
 * observer, while the acknowledgement of the record request is only logged.
 */
package com.clevertap.android.signedcall.components.socket.calling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.components.socket.SCSocketUtil;
import com.clevertap.android.signedcall.components.socket.emitter.CallingEmitter;
import com.clevertap.android.signedcall.components.socket.observers.CallingEventsObserver;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CallSockEmitter extends SCSocketUtil implements CallingEmitter {

    private final Context context;

    private final CallingEventsObserver callSockEventObserver;

    /**
     * Null until setCallingSocket is called; while it is null, both emit methods do nothing and
     * the payload is dropped.
     */
    private Socket callSockSocket;

    public CallSockEmitter(@NonNull Context context,
            @NonNull CallingEventsObserver callSockEventObserver) {
        this.context = context;
        this.callSockEventObserver = callSockEventObserver;
    }

    @Override
    public void setCallingSocket(Socket callSockSocket) {
        this.callSockSocket = callSockSocket;
    }

    @Override
    public void callVoIP(@NonNull String payload) {
        if (callSockSocket != null) {
            logSocketIOEvent(SCSocketUtil.EventType.EMIT, "call_voip", payload);
            // The event name comes from a string resource; onCallVoIPAck runs in the ack callback,
            // and only when retrievePayload yields a JSON object.
            callSockSocket.emit(context.getString(R.string.s_call_voip), payload, (Ack) args -> {
                logSocketIOEvent(SCSocketUtil.EventType.ACK_RECEIVED, "call_voip", args);
                JSONObject argObject = retrievePayload(args);
                if (argObject != null) {
                    callSockEventObserver.onCallVoIPAck(argObject);
                }
            });
        }
    }

    @Override
    public void recordCall(@NonNull String payload) {
        if (callSockSocket != null) {
            logSocketIOEvent(SCSocketUtil.EventType.EMIT, "record_call", payload);
            callSockSocket.emit(context.getString(R.string.s_record_call), payload, (Ack) args -> logSocketIOEvent(SCSocketUtil.EventType.ACK_RECEIVED, "record_call", args));
        }
    }
}
