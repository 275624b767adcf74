package com.clevertap.android.sdk;

/**
 * State shared by the parts of one CleverTapAPI instance.
 */
public class CoreState {

    private final CleverTapInstanceConfig config;

    CoreState(CleverTapInstanceConfig config) {
        this.config = config;
    }

    public CleverTapInstanceConfig getConfig() {
        return config;
    }
}
