package com.clevertap.android.signedcall.components.socket.signalling.connectionstrategy;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.ISCVoIPCallLifeCycle;
import com.clevertap.android.signedcall.SCCoreHandlers;
import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.SignedCallFactory;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;

/**
 * How the signalling socket is kept: opened once (IntermittentConnection), or opened and kept
 * alive by the socket job service (PersistentConnection).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class SignallingConnectionStrategy {

    public abstract void setupAndMakeConnection();

    /**
     * Creates the signalling socket handler and opens the socket for the current session. Nothing
     * is opened without a session (before init or after logout).
     */
    protected void makeConnection() {
        SignedCallFactory.initSigSockHandler();

        SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
        SCCoreHandlers coreHandlers = coreState != null ? coreState.getCoreHandlers() : null;
        if (coreHandlers != null && SCPubSubState.sessionConfig != null) {
            ISCVoIPCallLifeCycle lifecycleHandler = coreHandlers.getVoIPCallLifecycleHandler();
            if (lifecycleHandler != null) {
                lifecycleHandler.onSignallingChannelSetup(coreHandlers.getSignallingSocketHandler(),
                        SCPubSubState.sessionConfig);
            }
        }
    }
}
