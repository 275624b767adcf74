/*
 * Holds the account id that one CleverTapAPI instance is made for, fixed at construction.
 */
package com.clevertap.android.sdk;

/**
 * Configuration of one CleverTapAPI instance.
 */
public class CleverTapInstanceConfig {

    private final String accountId;

    CleverTapInstanceConfig(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
