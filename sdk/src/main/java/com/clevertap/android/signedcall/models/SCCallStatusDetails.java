/*
 * Holds one call status together with call details built from the config at construction; neither
 * changes afterwards, and the getters return the stored values.
 */
package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;

import com.clevertap.android.signedcall.enums.VoIPCallStatus;

/**
 * One status change of a call, handed to the app's SCVoIPCallStatusListener.
 */
public class SCCallStatusDetails {

    private final CallDetails callDetails;
    private final VoIPCallStatus callStatus;

    /**
     * Takes the call config rather than ready-made details, so each status change builds its own
     * CallDetails.
     */
    public SCCallStatusDetails(@NonNull CallConfig callConfig, @NonNull VoIPCallStatus callStatus) {
        this.callDetails = new CallDetails(callConfig);
        this.callStatus = callStatus;
    }

    public CallDetails getCallDetails() {
        return callDetails;
    }

    public VoIPCallStatus getCallStatus() {
        return callStatus;
    }
}
