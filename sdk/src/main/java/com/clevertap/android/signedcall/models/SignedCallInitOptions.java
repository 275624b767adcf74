package com.clevertap.android.signedcall.models;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * The options the app passes as initJson: "accountId", "apiKey", "cuid", and the optional "name",
 * "appId" and "ringtone". Absent keys read as null.
 */
public class SignedCallInitOptions {

    private final String accountId;
    private final String apiKey;
    private final String cuid;
    private final String name;
    private final String appId;
    private final String ringtone;

    private SignedCallInitOptions(JSONObject initJson) {
        accountId = ModelJson.optString(initJson, "accountId");
        apiKey = ModelJson.optString(initJson, "apiKey");
        cuid = ModelJson.optString(initJson, "cuid");
        name = ModelJson.optString(initJson, "name");
        appId = ModelJson.optString(initJson, "appId");
        ringtone = ModelJson.optString(initJson, "ringtone");
    }

    /**
     * Returns null only for a null initJson.
     */
    @Nullable
    public static SignedCallInitOptions fromJson(@Nullable JSONObject initJson) {
        return initJson == null ? null : new SignedCallInitOptions(initJson);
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

    public String getName() {
        return name;
    }

    public String getAppId() {
        return appId;
    }

    public String getRingtone() {
        return ringtone;
    }
}
