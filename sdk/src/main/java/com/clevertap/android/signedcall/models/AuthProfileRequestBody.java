package com.clevertap.android.signedcall.models;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.signedcall.BuildConfig;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of POST to the auth endpoint. Built from the init JSON, to which SignedCallAPI has added
 * "fcmToken", "ctAccountId" and "guid".
 */
public class AuthProfileRequestBody {

    private final String accountId;
    private final String apiKey;
    private final String cuid;
    private final String name;
    private final String appId;
    private final String fcmToken;
    private final String ctAccountId;
    private final String cleverTapId;
    private final boolean canPersistSocketConnection;

    private AuthProfileRequestBody(SignedCallInitOptions options, JSONObject initJson, String appId,
            boolean canPersistSocketConnection) {
        this.accountId = options.getAccountId();
        this.apiKey = options.getApiKey();
        this.cuid = options.getCuid();
        this.name = options.getName();
        this.appId = appId;
        this.fcmToken = ModelJson.optString(initJson, "fcmToken");
        this.ctAccountId = ModelJson.optString(initJson, "ctAccountId");
        this.cleverTapId = ModelJson.optString(initJson, "guid");
        this.canPersistSocketConnection = canPersistSocketConnection;
    }

    /**
     * Returns null when there is no configuration or it has no init JSON. Without an "appId" in
     * the init JSON, the app's package name is sent.
     */
    @Nullable
    public static AuthProfileRequestBody createInstance(@NonNull Context context,
            @Nullable SignedCallInitConfiguration initConfiguration) {
        if (initConfiguration == null || initConfiguration.getInitJson() == null) {
            return null;
        }
        JSONObject initJson = initConfiguration.getInitJson();
        SignedCallInitOptions options = SignedCallInitOptions.fromJson(initJson);
        String appId = options.getAppId() != null ? options.getAppId() : context.getPackageName();
        return new AuthProfileRequestBody(options, initJson, appId,
                initConfiguration.isAllowPersistSocketConnection());
    }

    /**
     * Keys: accountId, apiKey, cuid, name, appId, pushtoken_android, ctAccountId, guid, platform,
     * sdkVersion, canPersistSocketConnection. Null values are left out.
     */
    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("accountId", accountId);
            json.put("apiKey", apiKey);
            json.put("cuid", cuid);
            json.put("name", name);
            json.put("appId", appId);
            json.put("pushtoken_android", fcmToken);
            json.put("ctAccountId", ctAccountId);
            json.put("guid", cleverTapId);
            json.put("platform", "android");
            json.put("sdkVersion", BuildConfig.VERSION_NAME);
            json.put("canPersistSocketConnection", canPersistSocketConnection);
        } catch (JSONException ignored) {
            // not thrown for string and boolean values
        }
        return json;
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
}
