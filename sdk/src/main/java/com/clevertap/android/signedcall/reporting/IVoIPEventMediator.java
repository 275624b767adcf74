package com.clevertap.android.signedcall.reporting;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.models.SCCallStatusDetails;

/**
 * Contract for emitting VoIP lifecycle events to configured listeners.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface IVoIPEventMediator {

    /**
     * Sets up the source that feeds reportEvent. The implementation subscribes to pub-sub here, so
     * no events are delivered before this is called.
     */
    void init();

    void reportEvent(SCCallStatusDetails callStatusDetails);
}
