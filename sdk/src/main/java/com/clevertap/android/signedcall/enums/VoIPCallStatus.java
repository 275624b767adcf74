/*
 * Lists the call states reported to the app, and maps a decline reason to its
 * CALL_DECLINED_DUE_TO_* state.
 */
package com.clevertap.android.signedcall.enums;

import androidx.annotation.Nullable;

/**
 * Call states reported to the app's SCVoIPCallStatusListener.
 */
public enum VoIPCallStatus {
    CALL_IS_PLACED,
    CALL_CANCELLED,
    CALL_DECLINED,
    CALL_DECLINED_DUE_TO_BUSY,
    CALL_DECLINED_DUE_TO_MICROPHONE_PERMISSION_NOT_GRANTED,
    CALL_DECLINED_DUE_TO_INVALID_CUID,
    CALL_DECLINED_DUE_TO_NOTIFICATIONS_DISABLED,
    CALL_MISSED,
    CALL_ANSWERED,
    CALL_IN_PROGRESS,
    CALL_OVER;

    /**
     * A null reason is a plain decline by the user and gives CALL_DECLINED.
     */
    public static VoIPCallStatus fromDeclineReason(@Nullable CallStatus.DeclineReason declineReason) {
        if (declineReason == null) {
            return CALL_DECLINED;
        }
        // Each of the four DeclineReason constants has its own case.
        switch (declineReason) {
            case USER_BUSY:
                return CALL_DECLINED_DUE_TO_BUSY;
            case MICROPHONE_PERMISSION_NOT_GRANTED:
                return CALL_DECLINED_DUE_TO_MICROPHONE_PERMISSION_NOT_GRANTED;
            case INVALID_CUID:
                return CALL_DECLINED_DUE_TO_INVALID_CUID;
            case NOTIFICATIONS_DISABLED:
                return CALL_DECLINED_DUE_TO_NOTIFICATIONS_DISABLED;
            // Reached only by a DeclineReason constant without a case of its own, which then
            // counts as a plain decline.
            default:
                return CALL_DECLINED;
        }
    }
}
