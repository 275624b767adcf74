package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of POST to the hello endpoint: {"accountId", "apiKey", "cuid"} from the init options.
 */
public class HandshakeRequestBody {

    private final String accountId;
    private final String apiKey;
    private final String cuid;

    private HandshakeRequestBody(String accountId, String apiKey, String cuid) {
        this.accountId = accountId;
        this.apiKey = apiKey;
        this.cuid = cuid;
    }

    /**
     * Returns null when there is no configuration or it has no init JSON.
     */
    @Nullable
    public static HandshakeRequestBody createInstance(@Nullable SignedCallInitConfiguration initConfiguration) {
        if (initConfiguration == null) {
            return null;
        }
        SignedCallInitOptions options = SignedCallInitOptions.fromJson(initConfiguration.getInitJson());
        if (options == null) {
            return null;
        }
        return new HandshakeRequestBody(options.getAccountId(), options.getApiKey(), options.getCuid());
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("accountId", accountId);
            json.put("apiKey", apiKey);
            json.put("cuid", cuid);
        } catch (JSONException ignored) {
            // not thrown for string values
        }
        return json;
    }
}
