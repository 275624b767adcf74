package com.clevertap.android.signedcall.components.socket.emitter;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import io.socket.client.Socket;

/**
 * Sends the calling-channel events on the socket it is given.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface CallingEmitter {

    void setCallingSocket(Socket callSockSocket);

    void callVoIP(@NonNull String payload);

    void recordCall(@NonNull String payload);
}
