package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An outgoing call as the app asked for it through SignedCallAPI.call(). It is checked by the
 * validator and then sent on the signalling socket.
 */
public class SCCallRequest {

    private final String callContext;
    @Nullable
    private final CalleeInfo calleeInfo;
    @Nullable
    private final CallOptions callOptions;

    private SCCallRequest(String callContext, @Nullable CalleeInfo calleeInfo, @Nullable CallOptions callOptions) {
        this.callContext = callContext;
        this.calleeInfo = calleeInfo;
        this.callOptions = callOptions;
    }

    /**
     * Never fails: missing parts are left null for the validator to report. The callee JSON
     * carries "cuid"; the call options may carry "initiator_image", "receiver_image" and
     * "recording".
     */
    @NonNull
    public static SCCallRequest fromJson(String callContext, @Nullable JSONObject calleeObject,
            @Nullable JSONObject callOptions) {
        CalleeInfo calleeInfo = calleeObject == null ? null
                : new CalleeInfo(ModelJson.optString(calleeObject, "cuid"));
        CallOptions options = callOptions == null ? null : new CallOptions(callOptions);
        return new SCCallRequest(callContext, calleeInfo, options);
    }

    public String getCallContext() {
        return callContext;
    }

    @Nullable
    public CalleeInfo getCalleeInfo() {
        return calleeInfo;
    }

    @Nullable
    public CallOptions getCallOptions() {
        return callOptions;
    }

    /**
     * Payload of the signalling "call" event: {"to": {"cuid"}, "context", "callOptions"}, the
     * options passed on as the app gave them, or empty.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject to = new JSONObject();
        to.put("cuid", calleeInfo != null ? calleeInfo.getReceiverCuid() : null);
        JSONObject json = new JSONObject();
        json.put("to", to);
        json.put("context", callContext);
        json.put("callOptions", callOptions != null ? callOptions.json : new JSONObject());
        return json;
    }

    public static class CalleeInfo {

        private final String receiverCuid;

        CalleeInfo(String receiverCuid) {
            this.receiverCuid = receiverCuid;
        }

        public String getReceiverCuid() {
            return receiverCuid;
        }
    }

    public static class CallOptions {

        private final JSONObject json;

        CallOptions(@NonNull JSONObject json) {
            this.json = json;
        }

        @Nullable
        public String getInitiatorImage() {
            return ModelJson.optString(json, "initiator_image");
        }

        @Nullable
        public String getReceiverImage() {
            return ModelJson.optString(json, "receiver_image");
        }

        /**
         * False unless the options set "recording" to true.
         */
        public boolean isRecording() {
            return json.optBoolean("recording", false);
        }
    }
}
