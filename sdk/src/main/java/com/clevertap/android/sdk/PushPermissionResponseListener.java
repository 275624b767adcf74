package com.clevertap.android.sdk;

/**
 * Told whether the user granted the notification permission after CleverTapAPI.promptPushPrimer.
 */
public interface PushPermissionResponseListener {

    void onPushPermissionResponse(boolean accepted);
}
