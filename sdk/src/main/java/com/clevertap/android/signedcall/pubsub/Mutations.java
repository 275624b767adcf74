package com.clevertap.android.signedcall.pubsub;

import androidx.annotation.RestrictTo;

/**
 * Changes to {@link SCPubSubState} that subscribers must hear about: each change is stored first
 * and then published.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Mutations {

    private final SCPubSubEventService pubSubEventService;

    public Mutations(SCPubSubEventService pubSubEventService) {
        this.pubSubEventService = pubSubEventService;
    }

    /**
     * Stores the media-channel registration result and publishes SIP_REGISTERED with it, for
     * success and failure alike.
     */
    public void setSipRegistered(boolean registered) {
        SCPubSubState.sipRegistered = registered;
        if (pubSubEventService != null) {
            pubSubEventService.publish(SCPubSubEvent.SIP_REGISTERED, registered);
        }
    }
}
