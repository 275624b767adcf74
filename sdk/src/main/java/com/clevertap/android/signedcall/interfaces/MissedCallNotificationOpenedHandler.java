package com.clevertap.android.signedcall.interfaces;

import android.content.Context;

import com.clevertap.android.signedcall.models.MissedCallNotificationOpenResult;

/**
 * Implemented by the app class named as missed-call host in the init configuration. The SDK makes
 * it through its no-argument constructor when an action of a missed-call notification is tapped.
 */
public interface MissedCallNotificationOpenedHandler {

    void onMissedCallNotificationOpened(Context context, MissedCallNotificationOpenResult result);
}
