package com.clevertap.android.signedcall.models;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Look of the call screens. The app may pass one in the init configuration; the server may send
 * one in the auth answer ("branding"). Colors are strings that android.graphics.Color.parseColor
 * accepts, the logo is a URL and the button theme is "light" or "dark".
 */
public class SignedCallScreenBranding {

    private final String bgColor;
    private final String fontColor;
    private final String logoUrl;
    private final String buttonTheme;
    private final boolean showPoweredBySignedCall;

    /**
     * Branding given by the app. The "powered by" label stays shown.
     */
    public SignedCallScreenBranding(String bgColor, String fontColor, String logoUrl, String buttonTheme) {
        this(bgColor, fontColor, logoUrl, buttonTheme, true);
    }

    private SignedCallScreenBranding(String bgColor, String fontColor, String logoUrl, String buttonTheme,
            boolean showPoweredBySignedCall) {
        this.bgColor = bgColor;
        this.fontColor = fontColor;
        this.logoUrl = logoUrl;
        this.buttonTheme = buttonTheme;
        this.showPoweredBySignedCall = showPoweredBySignedCall;
    }

    /**
     * Keys: "bgColor", "color", "logo", "buttonTheme" (missing ones read as null) and
     * "showPoweredBySignedCall" (missing reads as true).
     */
    @NonNull
    public static SignedCallScreenBranding fromJson(@NonNull JSONObject json) {
        return new SignedCallScreenBranding(
                ModelJson.optString(json, "bgColor"),
                ModelJson.optString(json, "color"),
                ModelJson.optString(json, "logo"),
                ModelJson.optString(json, "buttonTheme"),
                json.optBoolean("showPoweredBySignedCall", true));
    }

    /**
     * Writes the keys fromJson reads; null values are left out.
     */
    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("bgColor", bgColor);
            json.put("color", fontColor);
            json.put("logo", logoUrl);
            json.put("buttonTheme", buttonTheme);
            json.put("showPoweredBySignedCall", showPoweredBySignedCall);
        } catch (JSONException ignored) {
            // only thrown for non-finite numbers, which are not written here
        }
        return json;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getButtonTheme() {
        return buttonTheme;
    }

    public boolean getShowPoweredBySignedCall() {
        return showPoweredBySignedCall;
    }
}
