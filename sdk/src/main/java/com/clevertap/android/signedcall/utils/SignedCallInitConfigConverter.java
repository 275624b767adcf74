/*
 * Converts a SignedCallInitConfiguration to and from a flat JSONObject. toJson writes initJson and
 * localBranding as JSON text, missedCallActions as an array built by SignedCallParserUtil, and the
 * host and two boolean flags directly. createInitConfigInstance reads the same keys back and
 * rebuilds the configuration through its Builder. Parsing errors are logged and rethrown, while
 * serialization errors are logged and a partly filled object is returned.
 */
package com.clevertap.android.signedcall.utils;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.models.MissedCallAction;
import com.clevertap.android.signedcall.models.SignedCallScreenBranding;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedCallInitConfigConverter {

    /**
     * Returns null when the input has no initJson key. Otherwise both boolean keys must be
     * present, since getBoolean throws on a missing key, while localBranding, missedCallActions
     * and missedCallHost are optional. Example:
     * {"initJson":"{}","canPersistSocketConnection":true,"canPromptReceiverReadPhoneStatePermission":false}
     * reaches the Builder with null branding, an empty action list and a null host.
     */
    public static SignedCallInitConfiguration createInitConfigInstance(String jsonString) throws Throwable {
        try {
            // Convert JSON String to JSONObject
            SignedCallInitConfiguration initConfiguration = null;
            JSONObject configJsonObject = new JSONObject(jsonString);
            if (configJsonObject.has("initJson")) {
                // Extract the SignedCallInitConfiguration fields from the JSON object
                JSONObject initJson = new JSONObject(configJsonObject.getString("initJson"));
                boolean canPersistSocketConnection =  configJsonObject.getBoolean("canPersistSocketConnection");
                boolean canPromptReceiverReadPhoneStatePermission = configJsonObject.getBoolean("canPromptReceiverReadPhoneStatePermission");
                SignedCallScreenBranding localBranding = SignedCallParserUtil.parseBranding("localBranding", configJsonObject);
                List<MissedCallAction> missedCallReceiverActions = SignedCallParserUtil.getMissedCallActionsList(configJsonObject);
                String missedCallReceiverHost = configJsonObject.has("missedCallHost") ? configJsonObject.getString("missedCallHost") : null;


                // Create the SignedCallInitConfiguration instance using Builder
                initConfiguration = new SignedCallInitConfiguration
                        .Builder(initJson, canPersistSocketConnection)
                        .promptReceiverReadPhoneStatePermission(canPromptReceiverReadPhoneStatePermission)
                        .overrideDefaultBranding(localBranding)
                        .setMissedCallActions(missedCallReceiverActions, missedCallReceiverHost)
                        .build();
            }
            return initConfiguration;
        } catch (Throwable t) {
            SignedCallAPI.getLogger().debug("Error constructing SignedCallInitConfiguration from JSON: " + jsonString + t.getCause());
            // The whole input is logged along with the cause, and the original throwable is
            // rethrown unchanged.
            throw t;
        }
    }
    public static JSONObject toJson(SignedCallInitConfiguration initConfig) {
        JSONObject config = new JSONObject();
        try {
            JSONObject initJson = initConfig.getInitJson();
            if(initJson != null)
                config.put("initJson", initJson.toString());

            SignedCallScreenBranding localBranding = initConfig.getCallScreenBranding();
            if(localBranding != null)
                config.put("localBranding", localBranding.toJson().toString());

            // Putting a null host removes the key in org.json, and the reader's has check then
            // turns the missing key back into null.
            config.put("missedCallHost", initConfig.getMissedCallHost());

            List<MissedCallAction> missedCallActionList = initConfig.getMissedCallActions();
            if(missedCallActionList != null)
                config.put("missedCallActions", SignedCallParserUtil.getJsonArrayFromMissedCallActionsList(missedCallActionList));

            config.put("canPersistSocketConnection", initConfig.isAllowPersistSocketConnection());
            config.put("canPromptReceiverReadPhoneStatePermission",initConfig.canPromptReceiverReadPhoneStatePermission());
        } catch (JSONException e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "issue occurs while serializing the initConfig" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return config;
    }

}
