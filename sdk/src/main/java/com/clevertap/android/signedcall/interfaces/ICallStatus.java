package com.clevertap.android.signedcall.interfaces;

import com.clevertap.android.signedcall.enums.VoIPCallStatus;

/**
 * Callbacks through which the signalling layer tells an open call screen what the other party did.
 */
public interface ICallStatus {

    /**
     * Implemented by the incoming call screen.
     */
    interface IncomingCallStatusHandler {
        /**
         * The initiator cancelled the call before it was answered.
         */
        void onCancel();
    }

    /**
     * Implemented by the outgoing call screen.
     */
    interface OutgoingCallStatusHandler {
        /**
         * The receiver declined; callStatus tells why (see VoIPCallStatus.fromDeclineReason).
         */
        void onDecline(VoIPCallStatus callStatus);

        /**
         * The receiver did not answer in time.
         */
        void onMiss();

        /**
         * The receiver answered.
         */
        void onAnswer();
    }
}
