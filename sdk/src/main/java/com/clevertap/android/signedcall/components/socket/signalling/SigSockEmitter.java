package com.clevertap.android.signedcall.components.socket.signalling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.components.socket.SCSocketUtil;
import com.clevertap.android.signedcall.components.socket.emitter.SignallingEmitter;
import com.clevertap.android.signedcall.components.socket.observers.SignallingEventsObserver;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONObject;

/**
 * Emits signalling-channel events on the socket injected through setSignallingSocket. Until a
 * socket is set, or while it is not connected, every emit is skipped; the callers cache the call
 * actions in ActionCacheManager for that case.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SigSockEmitter extends SCSocketUtil implements SignallingEmitter {

    private Socket sigSockSocket;

    /**
     * Takes the same arguments as CallSockEmitter. Neither is needed here: event names are fixed
     * and the only ack handled, the one of the call request, goes to the caller's Ack.
     */
    public SigSockEmitter(@NonNull Context context,
            @NonNull SignallingEventsObserver sigSockEventObserver) {
    }

    @Override
    public void setSignallingSocket(Socket sigSockSocket) {
        this.sigSockSocket = sigSockSocket;
    }

    @Override
    public void makeCall(@NonNull JSONObject payload, @NonNull Ack callAck) {
        if (sigSockSocket != null) {
            logSocketIOEvent(SCSocketUtil.EventType.EMIT, "call", payload);
            // Passed on as it is, so that an AckWithTimeout keeps its timer.
            sigSockSocket.emit("call", payload, callAck);
        }
    }

    @Override
    public void answer(@NonNull JSONObject payload) {
        emitWithAck("answer", payload);
    }

    @Override
    public void decline(@NonNull JSONObject payload) {
        emitWithAck("decline", payload);
    }

    @Override
    public void miss(@NonNull JSONObject payload) {
        emitWithAck("miss", payload);
    }

    @Override
    public void cancel(@NonNull JSONObject payload) {
        emitWithAck("cancel", payload);
    }

    @Override
    public void holdUnhold(@NonNull JSONObject payload) {
        emitWithAck("hold_unhold", payload);
    }

    /**
     * The ack of these events is only logged.
     */
    private void emitWithAck(String eventName, JSONObject payload) {
        if (sigSockSocket != null && sigSockSocket.connected()) {
            logSocketIOEvent(SCSocketUtil.EventType.EMIT, eventName, payload);
            sigSockSocket.emit(eventName, payload,
                    (Ack) args -> logSocketIOEvent(SCSocketUtil.EventType.ACK_RECEIVED, eventName, args));
        }
    }
}
