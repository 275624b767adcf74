package com.clevertap.android.signedcall.components.socket.emitter;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONObject;

/**
 * Sends the signalling-channel events on the socket it is given.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface SignallingEmitter {

    void setSignallingSocket(Socket sigSockSocket);

    /**
     * Sends the outgoing call request. The server's answer reaches callAck.
     */
    void makeCall(@NonNull JSONObject payload, @NonNull Ack callAck);

    void answer(@NonNull JSONObject payload);

    void decline(@NonNull JSONObject payload);

    void miss(@NonNull JSONObject payload);

    void cancel(@NonNull JSONObject payload);

    void holdUnhold(@NonNull JSONObject payload);
}
