package com.clevertap.android.signedcall.pubsub;

import androidx.annotation.RestrictTo;

/**
 * Events exchanged between the SDK's components through {@link SCPubSubEventService}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public enum SCPubSubEvent {
    // call lifecycle phases
    ON_CALL_PUSH_RECEIVED_PHASE,
    ON_CALL_SETUP_PHASE,
    ON_CALL_ENDED_PHASE,
    ON_SIGSOCK_AUTHENTICATED,

    // media channel
    SIP_REGISTERED,
    VOICE_EXCHANGE_STARTED,
    VOICE_EXCHANGE_FAILED,

    // signalling and calling socket emits
    EMIT_ANSWER,
    EMIT_DECLINE,
    EMIT_CANCEL,
    EMIT_MISS,
    EMIT_HOLD_UNHOLD,
    EMIT_RECORD_CALL,
    EMIT_CALL_VOIP,
    DISCONNECT_CALLSOCK,

    // call screen
    UPDATE_UI_STATE_TO_CONNECTED,
    UPDATE_UI_STATE_TO_RECONNECTING,
    RESTORE_MUTE_ACTION,
    HANGUP_CALL,

    // public status reporting: data is a CallConfig followed by a VoIPCallStatus
    REPORT_VOIP_CALL_STATUS
}
