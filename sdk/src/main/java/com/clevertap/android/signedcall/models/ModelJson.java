package com.clevertap.android.signedcall.models;

import org.json.JSONObject;

/**
 * JSON reading shared by the models of this package.
 */
final class ModelJson {

    private ModelJson() {
    }

    /**
     * Unlike JSONObject.optString, a missing or null value gives null instead of "" or "null".
     */
    static String optString(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }
}
