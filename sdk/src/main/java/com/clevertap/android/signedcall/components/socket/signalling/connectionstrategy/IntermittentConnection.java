package com.clevertap.android.signedcall.components.socket.signalling.connectionstrategy;

import androidx.annotation.RestrictTo;

/**
 * Opens the signalling socket without a keep-alive job; a lost connection is only retried by
 * socket.io itself.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IntermittentConnection extends SignallingConnectionStrategy {

    @Override
    public void setupAndMakeConnection() {
        makeConnection();
    }
}
