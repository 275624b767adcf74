package com.clevertap.android.sdk;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;

public final class Utils {

    private Utils() {
    }

    /**
     * A push is rendered by the fallback path only when it carries a data payload and the app may
     * show notifications.
     */
    public static boolean isRenderFallback(RemoteMessage message, Context context) {
        return message != null && !message.getData().isEmpty()
                && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
