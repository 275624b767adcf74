package com.clevertap.android.sdk.interfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives what the push service delivers: messages and new device push tokens. Each method
 * returns whether it handled the call.
 */
public interface NotificationHandler {

    boolean onMessageReceived(Context context, Bundle extras, String from);

    boolean onNewToken(Context context, String token, String from);
}
