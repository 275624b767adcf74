package com.clevertap.android.signedcall.pubsub;

import androidx.annotation.RestrictTo;

/**
 * Receives an event published through {@link SCPubSubEventService}, with the data the publisher
 * passed (possibly none).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface SCPubSubEventListener {

    void onEventTriggered(SCPubSubEvent event, Object... data);
}
