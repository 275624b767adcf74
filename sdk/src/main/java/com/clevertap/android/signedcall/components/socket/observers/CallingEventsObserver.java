/*
 * Receives the calling socket's events: connection changes, authentication results, call status
 * updates, the acknowledgement of a VoIP call, and the endpoint-ready payload.
 */
package com.clevertap.android.signedcall.components.socket.observers;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.SignedCallSessionConfig;

import org.json.JSONObject;

/**
 * Receives the events of the calling socket.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface CallingEventsObserver {

    /**
     * The only event here that arrives with the session configuration beside its payload.
     */
    void onEndpointReady(@NonNull JSONObject payload, SignedCallSessionConfig sessionConfig);

    void onCallStatus(@NonNull JSONObject payload);

    void onCallVoIPAck(@NonNull JSONObject payload);

    void onDisconnect(String disconnectReason);

    void onConnect();

    void onReconnect();

    void onAuthenticated();

    void onUnAuthorized(JSONObject payload);
}
