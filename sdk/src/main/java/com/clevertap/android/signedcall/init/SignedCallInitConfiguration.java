package com.clevertap.android.signedcall.init;

import com.clevertap.android.signedcall.models.MissedCallAction;
import com.clevertap.android.signedcall.models.SignedCallScreenBranding;

import java.util.List;

import org.json.JSONObject;

/**
 * Init options for the SDK. Values are set only through Builder, and no setter changes them after
 * build.
 */
public class SignedCallInitConfiguration {

    private JSONObject initJson;
    private boolean allowPersistSocketConnection;
    private JSONObject pushPrimerPayload;
    /**
     * Stays false unless the builder enables it.
     */
    private boolean promptReceiverReadPhoneStatePermission = false;

    private SignedCallScreenBranding callScreenBranding;

    private List<MissedCallAction> missedCallActions;
    private String missedCallHost;


    private SignedCallInitConfiguration() {
    }

    /**
     * Fields are assigned by reference, so the JSON objects and list are shared with the builder
     * and with anyone holding them.
     */
    private SignedCallInitConfiguration(Builder builder) {
        initJson = builder.initJson;
        this.allowPersistSocketConnection = builder.allowPersistSocketConnection;
        pushPrimerPayload = builder.pushPrimerPayload;
        promptReceiverReadPhoneStatePermission = builder.promptReceiverReadPhoneStatePermission;
        this.callScreenBranding = builder.callScreenBranding;
        this.missedCallActions = builder.missedCallActions;
        this.missedCallHost = builder.missedCallHost;
    }

    public JSONObject getInitJson() {
        return initJson;
    }

    public boolean isAllowPersistSocketConnection() {
        return allowPersistSocketConnection;
    }

    public JSONObject getPushPrimerPayload() {
        return pushPrimerPayload;
    }

    public boolean canPromptReceiverReadPhoneStatePermission() {
        return promptReceiverReadPhoneStatePermission;
    }

    public SignedCallScreenBranding getCallScreenBranding() {
        return this.callScreenBranding;
    }

    /**
     * Null when setMissedCallActions was never called. The stored list is returned, not a copy.
     */
    public List<MissedCallAction> getMissedCallActions() {
        return missedCallActions;
    }

    public String getMissedCallHost() {
        return missedCallHost;
    }

    /**
     * initJson and the persist-socket flag are final and required by the constructor. Every other
     * option is optional and defaults to null or false.
     */
    public static class Builder {

        private JSONObject pushPrimerPayload;
        private boolean promptReceiverReadPhoneStatePermission = false;
        private final boolean allowPersistSocketConnection;
        private final JSONObject initJson;

        private SignedCallScreenBranding callScreenBranding;
        private List<MissedCallAction> missedCallActions = null;
        private String missedCallHost = null;

        /**
         * Default builder constructor to build a {@link SignedCallInitConfiguration} object
         *
         * @param initJson               {@link JSONObject} with the init details
         * @param allowPersistentSocketConnection boolean - whether the socket connection may persist
         */
        public Builder(JSONObject initJson, boolean allowPersistentSocketConnection) {
            this.initJson = initJson;
            this.allowPersistSocketConnection = allowPersistentSocketConnection;
        }

        /**
         * Provides the payload for the push primer
         *
         * @param pushNotificationPayload {@link JSONObject} containing the push primer payload
         * @return {@link Builder}
         */
        public Builder promptPushPrimer(JSONObject pushNotificationPayload) {
            pushPrimerPayload = pushNotificationPayload;
            return this;
        }

        /**
         * Provides the property to prompt receiver's Read Phone State Permission
         *
         * @param shouldPrompt boolean whether the permission may be prompted
         * @return {@link Builder}
         */
        public Builder promptReceiverReadPhoneStatePermission(boolean shouldPrompt) {
            promptReceiverReadPhoneStatePermission = shouldPrompt;
            return this;
        }

        /**
         * Sets the missed call actions and the missed call host
         *
         * @param missedCallActions List of {@link MissedCallAction}
         * @param missedCallHost    host for the missed call actions
         * @return {@link Builder}
         */
        public Builder setMissedCallActions(List<MissedCallAction> missedCallActions, String missedCallHost) {
            // The action list and host are always set together, so calling this again replaces
            // both.
            this.missedCallActions = missedCallActions;
            this.missedCallHost = missedCallHost;
            return this;
        }

        /**
         * Allow the developer to override the branding on the call screen
         *
         * @param signedCallScreenBranding {@link SignedCallScreenBranding} the developer can pass to override the branding on the call screen
         * @return {@link Builder}
         */
        public Builder overrideDefaultBranding(SignedCallScreenBranding signedCallScreenBranding) {
            this.callScreenBranding = signedCallScreenBranding;
            return this;
        }

        /**
         * Builds the {@link SignedCallInitConfiguration}
         *
         * @return {@link SignedCallInitConfiguration} object
         */
        public SignedCallInitConfiguration build() {
            // Each call creates a new configuration, so one builder can produce several
            // configurations.
            return new SignedCallInitConfiguration(this);
        }
    }

}
