/*
 * Holds one Signed Call session's account identity, signalling credentials, socket and branding
 * settings, and missed-call options. A config is created either from an authentication request
 * paired with its response payload, then given app-side settings through addInitConfigParams, or
 * restored from the JSON text toJSONString produced. getBranding prefers branding set locally over
 * branding received from the server. The ringtone is neither written by toJSONString nor read
 * back, so a restored config has a null ringtone until addInitConfigParams runs.
 */
package com.clevertap.android.signedcall;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.models.AuthProfileRequestBody;
import com.clevertap.android.signedcall.models.AuthProfileResponseBody;
import com.clevertap.android.signedcall.models.MissedCallAction;
import com.clevertap.android.signedcall.models.SignedCallInitOptions;
import com.clevertap.android.signedcall.models.SignedCallScreenBranding;
import com.clevertap.android.signedcall.models.SignedCallSocketConfig;
import com.clevertap.android.signedcall.utils.SignedCallParserUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SignedCallSessionConfig {
    private String accountId;
    private String apiKey;
    private String cuid;
    private String ctAccountId;
    private String cleverTapId;
    private String sna;
    private String signallingJwt;
    private SignedCallSocketConfig signallingSocketConfig;

    /**
     * Remote branding comes from the authentication response and local branding from the init
     * configuration. getBranding returns the local one whenever it is non-null.
     */
    private SignedCallScreenBranding remoteBranding;
    private SignedCallScreenBranding localBranding;
    private String ringtone;
    private boolean canPersistSocketConnection;
    private boolean canPromptReceiverReadPhoneStatePermission;
    private List<MissedCallAction> missedCallReceiverActions; // user provided actions to be shown to receiver in Missed Call Notification
    private String missedCallReceiverHost;

    /**
     * Local branding, ringtone, the permission flag and both missed-call fields stay null or false
     * here until addInitConfigParams fills them.
     */
    private SignedCallSessionConfig(String accountId, String apiKey, String cuid,
            String ctAccountId, String cleverTapId, String sna, String signallingJwt,
            SignedCallSocketConfig signallingSocketConfig, boolean canPersistSocketConnection,
            SignedCallScreenBranding remoteBranding
    ) {
        this.accountId = accountId;
        this.apiKey = apiKey;
        this.cuid = cuid;
        this.ctAccountId = ctAccountId;
        this.cleverTapId = cleverTapId;
        this.sna = sna;
        this.signallingJwt = signallingJwt;
        this.signallingSocketConfig = signallingSocketConfig;
        this.canPersistSocketConnection = canPersistSocketConnection;
        this.remoteBranding = remoteBranding;
    }

    /**
     * Every key is optional, and an absent key leaves its field null or false. The JSON key "guid"
     * fills cleverTapId. Any parsing error is logged and rethrown, and createInstance(String)
     * turns it into a null result.
     */
    private SignedCallSessionConfig(String signedCallSessionConfigJson) throws Throwable {
        try {
            JSONObject config = new JSONObject(signedCallSessionConfigJson);

            if (config.has("accountId")) {
                this.accountId = config.getString("accountId");
            }
            if (config.has("apiKey")) {
                this.apiKey = config.getString("apiKey");
            }
            if (config.has("cuid")) {
                this.cuid = config.getString("cuid");
            }
            if (config.has("ctAccountId")) {
                this.ctAccountId = config.getString("ctAccountId");
            }
            if (config.has("guid")) {
                this.cleverTapId = config.getString("guid");
            }
            if (config.has("sna")) {
                this.sna = config.getString("sna");
            }
            if (config.has("signallingJwt")) {
                this.signallingJwt = config.getString("signallingJwt");
            }
            // The socket config is stored as JSON text inside a string value, so it is re-parsed
            // from that string rather than read as a nested object.
            if (config.has("sigSockConfiguration")) {
                this.signallingSocketConfig = parseSignallingSocketConfig(config);
            }
            if (config.has("localBranding")) {
                this.localBranding = SignedCallParserUtil.parseBranding("localBranding", config);
            }
            if (config.has("remoteBranding")) {
                this.remoteBranding = SignedCallParserUtil.parseBranding("remoteBranding", config);
            }
            if (config.has("canPersistSocketConnection")) {
                this.canPersistSocketConnection = config.getBoolean("canPersistSocketConnection");
            }
            if (config.has("canPromptReceiverReadPhoneStatePermission")) {
                this.canPromptReceiverReadPhoneStatePermission = config.getBoolean(
                        "canPromptReceiverReadPhoneStatePermission");
            }
            // The whole config object is passed on, and the parser looks up the
            // "missedCallActions" value itself.
            if (config.has("missedCallActions")) {
                this.missedCallReceiverActions = SignedCallParserUtil.getMissedCallActionsList(config);
            }
            if (config.has("missedCallHost")) {
                this.missedCallReceiverHost = config.getString("missedCallHost");
            }
        } catch (Throwable e) {
            // When the cause is null, the message ends in the text "null" after the JSON.
            SignedCallAPI.getLogger().debug(
                    "Error constructing SignedCall session config from JSON: "
                            + signedCallSessionConfigJson + e.getCause());
            throw e;
        }
    }

    /**
     * Both arguments are checked despite the annotations, and null is returned if either is
     * missing. The response's branding becomes remoteBranding; the local settings are left for
     * addInitConfigParams.
     */
    public static SignedCallSessionConfig createInstance(@NonNull AuthProfileRequestBody request,
            @NonNull AuthProfileResponseBody.Payload response) {

        if (request == null || response == null) {
            SignedCallAPI.getLogger()
                    .debug("authProfile can't be null to create the Signed Call session config!");

            return null;
        }

        String accountId = request.getAccountId();
        String accessKey = request.getApiKey();
        String cuid = request.getCuid();
        String ctAccountId = request.getCtAccountId();
        String cleverTapId = request.getCleverTapId();
        String userName = response.getSna();

        String authToken = response.getSignallingJwt();
        SignedCallSocketConfig signallingSocketConfig = response.getSignallingSocketConfig();
        SignedCallScreenBranding remoteBranding = response.getBranding();
        boolean canPersistSocketConnection = response.isCanPersistSocketConnection();

        return new SignedCallSessionConfig(accountId, accessKey, cuid,
                ctAccountId, cleverTapId, userName, authToken, signallingSocketConfig,
                canPersistSocketConnection,
                remoteBranding);
    }

    /**
     * Any Throwable from parsing, including Errors, becomes a null return, so callers must
     * null-check the result.
     */
    public static SignedCallSessionConfig createInstance(@NonNull String signedCallSessionConfigJson) {
        try {
            return new SignedCallSessionConfig(signedCallSessionConfigJson);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Each local setting is overwritten, even with null. A null call-screen branding therefore
     * makes getBranding fall back to the remote branding.
     */
    public void addInitConfigParams(@NonNull SignedCallInitConfiguration initConfig) {
        if (initConfig == null) {
            SignedCallAPI.getLogger().debug(
                    "can't add null initConfiguration to SignedCall session config");
            return;
        }
        this.localBranding = initConfig.getCallScreenBranding();
        this.canPromptReceiverReadPhoneStatePermission =
                initConfig.canPromptReceiverReadPhoneStatePermission();
        this.missedCallReceiverActions = initConfig.getMissedCallActions();
        this.missedCallReceiverHost = initConfig.getMissedCallHost();

        // If the init options cannot be built, the method returns after the fields above were
        // already replaced, and any earlier ringtone value is kept.
        SignedCallInitOptions initOptions = SignedCallInitOptions.fromJson(
                initConfig.getInitJson());
        if (initOptions == null) {
            SignedCallAPI.getLogger().debug(
                    "can't add null initOptions to SignedCall session config");
            return;
        }
        this.ringtone = initOptions.getRingtone();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getCuid() {
        return cuid;
    }

    public String getCtAccountId() {
        return ctAccountId;
    }

    public String getCleverTapId() {
        return cleverTapId;
    }

    public String getSna() {
        return sna;
    }

    public String getSignallingJwt() {
        return signallingJwt;
    }

    public SignedCallSocketConfig getSignallingSocketConfig() {
        return signallingSocketConfig;
    }

    /**
     * For example, with remote branding from the server and no local branding, the remote one is
     * returned; once addInitConfigParams sets a local branding, that one wins.
     */
    public SignedCallScreenBranding getBranding() {
        return (localBranding != null) ? localBranding : remoteBranding;
    }

    public boolean canPersistSocketConnection() {
        return canPersistSocketConnection;
    }

    public boolean canPromptReceiverReadPhoneStatePermission() {
        return canPromptReceiverReadPhoneStatePermission;
    }

    public String getRingtone() {
        return ringtone;
    }

    public List<MissedCallAction> getMissedCallReceiverActions() {
        return missedCallReceiverActions;
    }

    public String getMissedCallReceiverHost() {
        return missedCallReceiverHost;
    }

    /**
     * Fields that are null are left out of the output, because org.json removes a key when it is
     * put with null. The restoring constructor's has() checks then leave those fields null.
     * The signalling socket config, branding and missed-call actions are written as JSON text
     * inside string values. Returns null if serialization fails.
     */
    public String toJSONString() {
        JSONObject config = new JSONObject();
        try {
            config.put("accountId", accountId);
            config.put("apiKey", apiKey);
            config.put("cuid", cuid);
            config.put("ctAccountId", ctAccountId);
            config.put("guid", cleverTapId);
            config.put("sna", sna);
            config.put("signallingJwt", signallingJwt);
            // Writing the nested objects as strings matches the restoring constructor, which
            // re-parses sigSockConfiguration from string text.
            if (signallingSocketConfig != null) {
                config.put("sigSockConfiguration", signallingSocketConfig.toJson().toString());
            }
            // The booleans are written on every call, so a restored config always gets both flags
            // back, false included.
            config.put("canPersistSocketConnection", canPersistSocketConnection);
            config.put("canPromptReceiverReadPhoneStatePermission",
                    canPromptReceiverReadPhoneStatePermission);
            if (localBranding != null) {
                config.put("localBranding", localBranding.toJson().toString());
            }
            if (remoteBranding != null) {
                config.put("remoteBranding", remoteBranding.toJson().toString());
            }
            if (missedCallReceiverActions != null) {
                JSONArray actions =
                        SignedCallParserUtil.getJsonArrayFromMissedCallActionsList(missedCallReceiverActions);
                config.put("missedCallActions", actions.toString());
            }
            // A null host drops the key, and the restored config then keeps missedCallReceiverHost
            // null.
            config.put("missedCallHost", missedCallReceiverHost);
            return config.toString();
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("Unable to convert Signed Call session config to JSON : ",
                    e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * The value under "sigSockConfiguration" must be JSON text. Text that does not parse throws,
     * and the restoring constructor logs and rethrows that error.
     */
    private SignedCallSocketConfig parseSignallingSocketConfig(JSONObject config)
            throws Throwable {
        JSONObject sigSockConfig = new JSONObject(config.getString(
                "sigSockConfiguration"));
        return SignedCallSocketConfig.SignallingSocketConfig.fromJson(sigSockConfig);
    }
}
