package com.clevertap.android.sdk.pushnotification;

public final class PushConstants {

    private PushConstants() {
    }

    /**
     * Push service a device token belongs to.
     */
    public enum PushType {
        FCM
    }
}
