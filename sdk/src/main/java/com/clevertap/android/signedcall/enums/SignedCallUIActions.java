package com.clevertap.android.signedcall.enums;

/**
 * Actions the app may request on a call screen. An action is only valid while the screen named by
 * fragmentTag is the live one (the tag the screen records in DataStore.setFragmentTag).
 */
public enum SignedCallUIActions {
    ACTION_HANGUP("ongoing", "Hangup");

    public final String fragmentTag;
    public final String actionName;

    SignedCallUIActions(String fragmentTag, String actionName) {
        this.fragmentTag = fragmentTag;
        this.actionName = actionName;
    }
}
