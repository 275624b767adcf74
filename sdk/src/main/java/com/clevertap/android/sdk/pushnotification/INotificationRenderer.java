package com.clevertap.android.sdk.pushnotification;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

/**
 * Builds the notification for a push. CleverTapAPI.renderPushNotification hands in a builder that
 * already has the small icon and shows what this returns; null means nothing is shown.
 */
public interface INotificationRenderer {

    @Nullable
    NotificationCompat.Builder renderNotification(Bundle extras, Context context,
            NotificationCompat.Builder nb, int notificationId);
}
