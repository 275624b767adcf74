package com.clevertap.android.sdk.interfaces;

/**
 * Told whether CleverTapAPI.renderPushNotification showed the notification.
 */
public interface NotificationRenderedListener {

    void onNotificationRendered(boolean isSuccess);
}
