package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.signedcall.enums.CallStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the signalling socket sends for a call action (answer, decline, miss, cancel): the call,
 * the other party and, for a forced decline, the reason.
 */
public class SCCallEmitterDetails {

    private final String callId;
    private final String context;
    private final String peerCuid;
    private final String callJwt;
    @Nullable
    private CallStatus.DeclineReason declineReason;

    private SCCallEmitterDetails(String callId, String context, String peerCuid, String callJwt) {
        this.callId = callId;
        this.context = context;
        this.peerCuid = peerCuid;
        this.callJwt = callJwt;
    }

    /**
     * The other party is the initiator ("from") of an incoming call and the receiver ("to") of
     * any other call. Returns null for a null config.
     */
    @Nullable
    public static SCCallEmitterDetails createInstance(@Nullable CallConfig callConfig) {
        if (callConfig == null) {
            return null;
        }
        CallConfig.Contact peer = "incoming".equals(callConfig.getCallDirection())
                ? callConfig.getFrom() : callConfig.getTo();
        return new SCCallEmitterDetails(callConfig.getCallId(), callConfig.getCallContext(),
                peer != null ? peer.getCuid() : null, callConfig.getCallJwt());
    }

    public String getCallId() {
        return callId;
    }

    public String getContext() {
        return context;
    }

    public void setDeclineReason(@Nullable CallStatus.DeclineReason declineReason) {
        this.declineReason = declineReason;
    }

    /**
     * {"callId", "context", "cuid" (the other party), "callJwt"}, plus "reason" and "reasonCode"
     * when a decline reason is set.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("callId", callId);
        json.put("context", context);
        json.put("cuid", peerCuid);
        json.put("callJwt", callJwt);
        if (declineReason != null) {
            json.put("reason", declineReason.getReason());
            json.put("reasonCode", declineReason.getReasonCode());
        }
        return json;
    }
}
