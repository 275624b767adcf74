package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;

/**
 * The call as the app sees it in call status updates and missed-call notification results.
 */
public class CallDetails {

    public final String callId;
    public final String callContext;
    public final String initiatorCuid;
    public final String receiverCuid;

    public CallDetails(@NonNull CallConfig callConfig) {
        this.callId = callConfig.getCallId();
        this.callContext = callConfig.getCallContext();
        this.initiatorCuid = callConfig.getFrom() != null ? callConfig.getFrom().getCuid() : null;
        this.receiverCuid = callConfig.getTo() != null ? callConfig.getTo().getCuid() : null;
    }
}
