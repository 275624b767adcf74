package com.clevertap.android.sdk.interfaces;

import androidx.annotation.NonNull;

/**
 * Told the domain of the calling backend, or that there is none.
 */
public interface SCDomainListener {

    void onSCDomainAvailable(@NonNull String domain);

    void onSCDomainUnavailable();
}
