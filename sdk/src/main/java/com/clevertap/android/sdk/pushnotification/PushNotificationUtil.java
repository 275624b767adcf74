package com.clevertap.android.sdk.pushnotification;

import android.os.Bundle;

public final class PushNotificationUtil {

    private PushNotificationUtil() {
    }

    /**
     * The "wzrk_acct_id" value of a push, or "" when the bundle is null or has none.
     */
    public static String getAccountIdFromNotificationBundle(Bundle message) {
        return message != null ? message.getString("wzrk_acct_id", "") : "";
    }
}
