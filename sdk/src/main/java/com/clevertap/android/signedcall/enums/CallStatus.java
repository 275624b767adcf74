package com.clevertap.android.signedcall.enums;

/**
 * Final status of a call as reported in the SC_END system event under "call_status". Declined and
 * cancelled calls may carry a reason with a numeric code.
 */
public enum CallStatus {
    CALL_CANCELLED("cancelled"),
    CALL_DECLINED("declined"),
    CALL_OVER("over");

    private final String name;

    CallStatus(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Why a receiver declined. The codes start at 1001, as the REASON_CODE_* constants do.
     */
    public enum DeclineReason {
        USER_BUSY("User is busy", 1001),
        MICROPHONE_PERMISSION_NOT_GRANTED("Microphone permission is not granted", 1002),
        INVALID_CUID("Invalid cuid", 1003),
        NOTIFICATIONS_DISABLED("Notifications are disabled", 1004);

        private final String reason;
        private final int reasonCode;

        DeclineReason(String reason, int reasonCode) {
            this.reason = reason;
            this.reasonCode = reasonCode;
        }

        public String getReason() {
            return reason;
        }

        public int getReasonCode() {
            return reasonCode;
        }
    }

    /**
     * Why an initiator's call was cancelled before it was answered.
     */
    public enum CancelReason {
        USER_CANCELLED("Cancelled by the initiator", 2001);

        private final String reason;
        private final int reasonCode;

        CancelReason(String reason, int reasonCode) {
            this.reason = reason;
            this.reasonCode = reasonCode;
        }

        public String getReason() {
            return reason;
        }

        public int getReasonCode() {
            return reasonCode;
        }
    }
}
