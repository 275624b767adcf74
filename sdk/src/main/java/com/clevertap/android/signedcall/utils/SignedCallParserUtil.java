/*
 * Helpers that turn parts of the configuration JSON into branding and missed-call action objects,
 * and turn actions back into JSON; SignedCallInitConfigConverter uses them. Both readers take the
 * value under a key as JSON text and parse it again before converting it.
 */
package com.clevertap.android.signedcall.utils;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.MissedCallAction;
import com.clevertap.android.signedcall.models.SignedCallScreenBranding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignedCallParserUtil {
    /**
     * Returns null when the key is absent. A present value that is not valid JSON object text
     * throws.
     */
    public static SignedCallScreenBranding parseBranding(String key, JSONObject configJsonObject) throws Throwable {
        if (configJsonObject.has(key)) {
            JSONObject brandingJson = new JSONObject(configJsonObject.getString(key));
            return SignedCallScreenBranding.fromJson(brandingJson);
        }
        return null;
    }

    /**
     * Never returns null: an absent key gives an empty list. Each array element becomes one
     * MissedCallAction, in order, so an array of two objects gives a two-item list. Any failure is
     * logged with its cause and rethrown.
     */
    public static List<MissedCallAction> getMissedCallActionsList(JSONObject configJsonObject) throws Throwable {
        List<MissedCallAction> missedCallActions = new ArrayList<>();
        try {
            String json = configJsonObject.has("missedCallActions") ? configJsonObject.getString("missedCallActions") : null;
            if (json == null) {
                return missedCallActions;
            } else {
                JSONArray missedCallActionsArr = new JSONArray(json);
                if (missedCallActionsArr.length() > 0) {
                    for (int index = 0; index < missedCallActionsArr.length(); index++) {
                        JSONObject jsonObj = missedCallActionsArr.getJSONObject(index);
                        missedCallActions.add(MissedCallAction.fromJson(jsonObj));
                    }
                }
                return missedCallActions;
            }
        } catch (Throwable t) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error constructing list of MissedCallActions from JSON: " + configJsonObject + ": ", t.getCause());
            throw t;
        }
    }
    /**
     * Expects a non-null list. Each action's own toJson output is appended in list order, so an
     * empty list gives an empty array.
     */
    public static JSONArray getJsonArrayFromMissedCallActionsList(List<MissedCallAction> missedCallReceiverActions) {
        JSONArray jsonArray = new JSONArray();
        for (MissedCallAction missedCallAction : missedCallReceiverActions) {
            JSONObject jsonObject = missedCallAction.toJson();
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}
