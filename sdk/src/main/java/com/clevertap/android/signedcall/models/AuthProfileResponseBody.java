package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Answer of the auth endpoint: {"status": bool, "error": "...", "response": {...}}, where
 * "response" holds the fields of Payload.
 */
public class AuthProfileResponseBody {

    private final boolean status;
    @Nullable
    private final String error;
    @Nullable
    private final Payload payload;

    private AuthProfileResponseBody(boolean status, @Nullable String error, @Nullable Payload payload) {
        this.status = status;
        this.error = error;
        this.payload = payload;
    }

    /**
     * Returns null for a null body. A missing "status" reads as false.
     */
    @Nullable
    public static AuthProfileResponseBody fromJson(@Nullable JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject response = json.optJSONObject("response");
        return new AuthProfileResponseBody(json.optBoolean("status", false),
                ModelJson.optString(json, "error"),
                response == null ? null : new Payload(response));
    }

    public boolean status() {
        return status;
    }

    @Nullable
    public String getError() {
        return error;
    }

    /**
     * Null when the answer has no "response" object.
     */
    @Nullable
    public Payload payload() {
        return payload;
    }

    /**
     * Keys of "response": "signallingJwt", "sna" (signalling host[:port]), "sigSockConfiguration"
     * (object, see SignedCallSocketConfig), "branding" (object, see SignedCallScreenBranding),
     * "canPersistSocketConnection", "refresh", "regionalHelloEndpoint", "retryDelay" (seconds).
     */
    public static class Payload {

        /**
         * Same default as the "retryDelay" read in SignedCallNetworkManager.
         */
        private static final int DEFAULT_RETRY_DELAY = 3;

        private final String signallingJwt;
        private final String sna;
        @NonNull
        private final SignedCallSocketConfig signallingSocketConfig;
        @Nullable
        private final SignedCallScreenBranding branding;
        private final boolean canPersistSocketConnection;
        private final boolean refresh;
        private final String regionalHelloEndpoint;
        private final int retryDelay;

        private Payload(@NonNull JSONObject response) {
            signallingJwt = ModelJson.optString(response, "signallingJwt");
            sna = ModelJson.optString(response, "sna");
            // A missing configuration gives the default delays and no path.
            JSONObject sigSockConfig = response.optJSONObject("sigSockConfiguration");
            signallingSocketConfig = SignedCallSocketConfig.SignallingSocketConfig.fromJson(
                    sigSockConfig != null ? sigSockConfig : new JSONObject());
            JSONObject brandingJson = response.optJSONObject("branding");
            branding = brandingJson != null ? SignedCallScreenBranding.fromJson(brandingJson) : null;
            canPersistSocketConnection = response.optBoolean("canPersistSocketConnection", false);
            refresh = response.optBoolean("refresh", false);
            regionalHelloEndpoint = ModelJson.optString(response, "regionalHelloEndpoint");
            retryDelay = response.optInt("retryDelay", DEFAULT_RETRY_DELAY);
        }

        public String getSignallingJwt() {
            return signallingJwt;
        }

        public String getSna() {
            return sna;
        }

        @NonNull
        public SignedCallSocketConfig getSignallingSocketConfig() {
            return signallingSocketConfig;
        }

        @Nullable
        public SignedCallScreenBranding getBranding() {
            return branding;
        }

        public boolean isCanPersistSocketConnection() {
            return canPersistSocketConnection;
        }

        /**
         * True when the server asks the SDK to redo the handshake with regionalHelloEndpoint.
         */
        public boolean refresh() {
            return refresh;
        }

        public String getRegionalHelloEndpoint() {
            return regionalHelloEndpoint;
        }

        public int getRetryDelay() {
            return retryDelay;
        }
    }
}
