package com.clevertap.android.signedcall.models;

/**
 * Handed to the app's MissedCallNotificationOpenedHandler when an action of a missed-call
 * notification is tapped: which action, and for which call.
 */
public class MissedCallNotificationOpenResult {

    public MissedCallNotificationAction action;
    public CallDetails callDetails;

    public static class MissedCallNotificationAction {
        public String actionID;
        public String actionLabel;
    }
}
