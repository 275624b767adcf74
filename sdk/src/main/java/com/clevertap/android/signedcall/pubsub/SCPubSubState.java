package com.clevertap.android.signedcall.pubsub;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallRequest;

/**
 * State shared by the SDK's components. Call-specific values live for one call; the session
 * config lives until logout.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCPubSubState {

    // call specific
    public static volatile CallConfig callConfig;
    public static volatile SCCallRequest callRequest;
    public static volatile boolean isAnswered = false;
    public static volatile boolean sipRegistered = false;

    // instance specific
    public static volatile SignedCallSessionConfig sessionConfig;

    private SCPubSubState() {
    }

    public static void setIsAnswered(boolean answered) {
        isAnswered = answered;
    }

    public static void resetCallSpecificStates() {
        callConfig = null;
        callRequest = null;
        isAnswered = false;
        sipRegistered = false;
    }

    public static void resetInstanceConfigState() {
        sessionConfig = null;
    }
}
