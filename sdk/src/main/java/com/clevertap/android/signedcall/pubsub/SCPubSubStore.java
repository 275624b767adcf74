/*
 * Pairs one SCPubSubEventService with one Mutations object so a component handed the store reaches
 * both through getters; both are set only by the constructor and are never replaced afterwards.
 */
package com.clevertap.android.signedcall.pubsub;

import androidx.annotation.RestrictTo;

/**
 * Holds the event service and the state mutations that share it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCPubSubStore {

    private final SCPubSubEventService pubSubEventService;
    private final Mutations mutations;

    public SCPubSubStore(SCPubSubEventService pubSubEventService, Mutations mutations) {
        this.pubSubEventService = pubSubEventService;
        this.mutations = mutations;
    }

    public SCPubSubEventService getPubSubEventService() {
        return pubSubEventService;
    }

    public Mutations getMutations() {
        return mutations;
    }
}
