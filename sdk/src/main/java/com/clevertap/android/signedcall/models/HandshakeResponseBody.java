package com.clevertap.android.signedcall.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Answer of the hello endpoint: {"status": true, "response": {"authEndpoint": "https://..."}}.
 */
public class HandshakeResponseBody {

    private final boolean status;
    @Nullable
    private final Payload payload;

    private HandshakeResponseBody(boolean status, @Nullable Payload payload) {
        this.status = status;
        this.payload = payload;
    }

    /**
     * Returns null for a null body. A missing "status" reads as false.
     */
    @Nullable
    public static HandshakeResponseBody fromJson(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }
        return new HandshakeResponseBody(json.optBoolean("status", false),
                Payload.fromJson(json.optJSONObject("response")));
    }

    public boolean status() {
        return status;
    }

    /**
     * Null when the answer has no "response" object or it names no auth endpoint.
     */
    @Nullable
    public Payload payload() {
        return payload;
    }

    public static class Payload {

        private final String authEndpoint;

        private Payload(String authEndpoint) {
            this.authEndpoint = authEndpoint;
        }

        @Nullable
        static Payload fromJson(@Nullable JSONObject response) {
            String authEndpoint = response == null ? null : ModelJson.optString(response, "authEndpoint");
            if (authEndpoint == null || authEndpoint.isEmpty()) {
                return null;
            }
            return new Payload(authEndpoint);
        }

        public String getAuthEndpoint() {
            return authEndpoint;
        }
    }
}
