package com.clevertap.android.signedcall.interfaces;

/**
 * Implemented by a call screen to handle a notification action (such as "Answer", "Decline",
 * "outgoingHangup" or "Hangup_Ongoing") that CallNotificationActionReceiver forwards to it.
 */
public interface CallNotificationAction {

    void onActionClick(String action);
}
