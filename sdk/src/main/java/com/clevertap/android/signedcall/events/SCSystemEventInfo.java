/*
 * Immutable call details built through the nested Builder. The constructor copies each builder
 * field once, so changing the builder afterwards does not alter an instance already built. Call id
 * and context are required by the Builder constructor, while status and reasons stay null unless a
 * setter is called. Each getter returns the copied value, or null when its setter was never
 * called.
 */
package com.clevertap.android.signedcall.events;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.enums.CallStatus;

/**
 * Call details carried by a system event. Call id and context are always set; the status and its
 * reasons only for the events that carry them.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SCSystemEventInfo {

    private final String callId;
    private final String callContext;
    private final CallStatus callStatus;
    private final CallStatus.DeclineReason declineReason;
    private final CallStatus.CancelReason cancelReason;

    /**
     * Copies field by field from the builder; this private constructor is the only way an instance
     * is made, through build.
     */
    private SCSystemEventInfo(Builder builder) {
        this.callId = builder.callId;
        this.callContext = builder.callContext;
        this.callStatus = builder.callStatus;
        this.declineReason = builder.declineReason;
        this.cancelReason = builder.cancelReason;
    }

    public String getCallId() {
        return callId;
    }

    public String getCallContext() {
        return callContext;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public CallStatus.DeclineReason getDeclineReason() {
        return declineReason;
    }

    public CallStatus.CancelReason getCancelReason() {
        return cancelReason;
    }

    public static class Builder {

        private final String callId;
        private final String callContext;
        private CallStatus callStatus;
        private CallStatus.DeclineReason declineReason;
        private CallStatus.CancelReason cancelReason;

        /**
         * Id and context are fixed here and cannot be changed by any setter.
         */
        public Builder(String callId, String callContext) {
            this.callId = callId;
            this.callContext = callContext;
        }

        /**
         * Each setter returns the same builder so calls can be chained; calling a setter again
         * replaces the earlier value.
         */
        public Builder setCallStatus(CallStatus callStatus) {
            this.callStatus = callStatus;
            return this;
        }

        public Builder setDeclineReason(CallStatus.DeclineReason declineReason) {
            this.declineReason = declineReason;
            return this;
        }

        public Builder setCancelReason(CallStatus.CancelReason cancelReason) {
            this.cancelReason = cancelReason;
            return this;
        }

        /**
         * Can be called more than once; each call gives a separate snapshot of the builder's
         * current values.
         */
        public SCSystemEventInfo build() {
            return new SCSystemEventInfo(this);
        }
    }
}
