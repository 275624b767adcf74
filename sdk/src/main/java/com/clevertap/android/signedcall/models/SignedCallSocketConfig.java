package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection settings of a socket.io channel. The signalling channel takes them from the auth
 * answer ("sigSockConfiguration"); the calling channel always uses the defaults.
 */
public class SignedCallSocketConfig {

    /**
     * Milliseconds, as in Constants: 1.5 s first delay, 5 s cap, delay varied by +/- 50%.
     */
    private static final long DEFAULT_RECONNECTION_DELAY = 1500;
    private static final long DEFAULT_RECONNECTION_DELAY_MAX = 5000;
    private static final double DEFAULT_RANDOMIZATION_FACTOR = 0.5;

    @Nullable
    private final String path;
    private final long reconnectionDelay;
    private final long reconnectionDelayMax;
    private final double randomizationFactor;

    private SignedCallSocketConfig(@Nullable String path, long reconnectionDelay,
            long reconnectionDelayMax, double randomizationFactor) {
        this.path = path;
        this.reconnectionDelay = reconnectionDelay;
        this.reconnectionDelayMax = reconnectionDelayMax;
        this.randomizationFactor = randomizationFactor;
    }

    /**
     * socket.io path on the server, or null for the library default.
     */
    @Nullable
    public String getPath() {
        return path;
    }

    public long getReconnectionDelay() {
        return reconnectionDelay;
    }

    public long getReconnectionDelayMax() {
        return reconnectionDelayMax;
    }

    public double getRandomizationFactor() {
        return randomizationFactor;
    }

    /**
     * The keys that SignallingSocketConfig.fromJson reads.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("path", path)
                .put("reconnectionDelay", reconnectionDelay)
                .put("reconnectionDelayMax", reconnectionDelayMax)
                .put("randomizationFactor", randomizationFactor);
    }

    public static class SignallingSocketConfig {

        /**
         * Every key is optional ("path", "reconnectionDelay", "reconnectionDelayMax",
         * "randomizationFactor"); a missing one takes its default.
         */
        @NonNull
        public static SignedCallSocketConfig fromJson(@NonNull JSONObject json) {
            String path = ModelJson.optString(json, "path");
            return new SignedCallSocketConfig(path,
                    json.optLong("reconnectionDelay", DEFAULT_RECONNECTION_DELAY),
                    json.optLong("reconnectionDelayMax", DEFAULT_RECONNECTION_DELAY_MAX),
                    json.optDouble("randomizationFactor", DEFAULT_RANDOMIZATION_FACTOR));
        }
    }

    public static class CallingSocketConfig {

        @NonNull
        public static SignedCallSocketConfig getDefaultConfig() {
            return new SignedCallSocketConfig(null, DEFAULT_RECONNECTION_DELAY,
                    DEFAULT_RECONNECTION_DELAY_MAX, DEFAULT_RANDOMIZATION_FACTOR);
        }
    }
}
