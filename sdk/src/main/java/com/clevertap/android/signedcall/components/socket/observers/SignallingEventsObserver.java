package com.clevertap.android.signedcall.components.socket.observers;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.json.JSONObject;

/**
 * Receives the events of the signalling socket.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface SignallingEventsObserver {

    void onConnect();

    void onDisconnect(String disconnectReason);

    void onReconnect();

    /**
     * @param isNewConnection true for the first authentication after connectSocket, false after a
     *                        reconnection of the same connection
     */
    void onAuthenticated(boolean isNewConnection);

    void onUnAuthorized(JSONObject payload);

    /**
     * A call for this user, payload in the CallConfig form of the FCM push.
     */
    void onIncomingCall(@NonNull JSONObject payload);

    /**
     * The caller cancelled the incoming call.
     */
    void onCancel(@NonNull JSONObject payload);

    /**
     * The callee answered, declined or missed the outgoing call.
     */
    void onAnswer(@NonNull JSONObject payload);

    void onDecline(@NonNull JSONObject payload);

    void onMiss(@NonNull JSONObject payload);
}
