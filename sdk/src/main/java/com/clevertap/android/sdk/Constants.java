package com.clevertap.android.sdk;

import android.content.Context;

/**
 * Settings of the core SDK, read from Java system properties.
 */
final class Constants {

    /** host[:port] of the event server. */
    static final String EVENTS_HOST_PROPERTY = "clevertap.eventsHost";
    /** Domain of the calling backend, handed over through SCDomainListener. */
    static final String SC_DOMAIN_PROPERTY = "clevertap.scDomain";
    /** Account used when getGlobalInstance is given no account id. */
    static final String ACCOUNT_ID_PROPERTY = "clevertap.accountId";

    private Constants() {
    }

    /**
     * URL of the event upload, or null when no event host is set.
     */
    static String getEndpoint(Context context, boolean secure) {
        String host = System.getProperty(EVENTS_HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            Logger.logFine("No event host set in " + EVENTS_HOST_PROPERTY);
            return null;
        }
        return (secure ? "https://" : "http://") + host + "/a1";
    }
}
