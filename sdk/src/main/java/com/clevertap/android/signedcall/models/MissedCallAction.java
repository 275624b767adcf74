package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A button of the missed-call notification, given by the app in the init configuration. The tap
 * reaches the app's MissedCallNotificationOpenedHandler with this id and label.
 */
public class MissedCallAction {

    private final String actionId;
    private final String actionLabel;

    public MissedCallAction(String actionId, String actionLabel) {
        this.actionId = actionId;
        this.actionLabel = actionLabel;
    }

    /**
     * Reads "actionId" and "actionLabel"; throws when either is missing.
     */
    @NonNull
    public static MissedCallAction fromJson(@NonNull JSONObject json) throws JSONException {
        return new MissedCallAction(json.getString("actionId"), json.getString("actionLabel"));
    }

    @NonNull
    public static MissedCallAction fromJsonString(@NonNull String json) throws JSONException {
        return fromJson(new JSONObject(json));
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("actionId", actionId);
            json.put("actionLabel", actionLabel);
        } catch (JSONException ignored) {
            // not thrown for string values
        }
        return json;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionLabel() {
        return actionLabel;
    }
}
