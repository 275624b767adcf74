/*
 * Waits for one pub/sub event under a deadline. subscribe registers a one-shot listener on the
 * shared event service and schedules a timeout on a new timeout handler. The event path
 * unsubscribes the listener, runs onSuccess and cancels the pending timeout. The timeout path runs
 * onFailure and unsubscribes the listener, so a late event no longer reaches onSuccess.
 */
package com.clevertap.android.signedcall.reporting.internal;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventListener;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.utils.SCTimeoutHandler;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCSubscriberWithTimeout {

    private final SCPubSubEventService pubSubEventService;

    /**
     * Instances come only from get, which builds a new wrapper on each call; each wrapper only
     * keeps the event service it was given.
     */
    private SCSubscriberWithTimeout(SCPubSubEventService pubSubEventService) {
        this.pubSubEventService = pubSubEventService;
    }

    public static SCSubscriberWithTimeout get(SCPubSubEventService pubSubEventService) {
        return new SCSubscriberWithTimeout(pubSubEventService);
    }

    /**
     * Subscribe to an event and set a timeout.
     * @param eventName The event name to subscribe to.
     * @param onSuccess The callback to execute on successful subscription.
     * @param onFailure The callback to execute on failed subscription.
     * @param timeoutInSeconds The timeout duration in seconds.
     */
    public void subscribe(SCPubSubEvent eventName, SuccessCallback onSuccess, FailureCallback onFailure, long timeoutInSeconds) {
        // Create a Timeout object
        final SCTimeoutHandler timeoutHandler = new SCTimeoutHandler();

        // The listener removes itself before doing anything else, so it reacts to at most one
        // emission of the event.
        SCPubSubEventListener pubSubEventListener = new SCPubSubEventListener() {
            @Override
            public void onEventTriggered(SCPubSubEvent event, Object... data) {
                pubSubEventService.unsubscribe(eventName, this);
                SignedCallAPI.getLogger().debug("[SignedCall]", "Subscription " + event + " is successful before timeout. Cancelling timeout!");
                handleSuccessAndCancelTimeout(timeoutHandler, onSuccess);
            }
        };
        // The listener is registered before the timeout is scheduled, so an event emitted in
        // between still counts as success.
        pubSubEventService.subscribe(eventName, pubSubEventListener);
        handleTimeout(timeoutHandler, eventName, pubSubEventListener, onFailure, timeoutInSeconds);
    }

    private void handleSuccessAndCancelTimeout(SCTimeoutHandler timeoutHandler, SuccessCallback onSuccess) {
        // onSuccess runs before the timeout is cancelled, so work started inside onSuccess still
        // happens while the timeout is pending.
        onSuccess.onSuccess();
        timeoutHandler.cancelTimeout();
    }

    private void handleTimeout(SCTimeoutHandler timeoutHandler, SCPubSubEvent eventName, SCPubSubEventListener eventListener, FailureCallback onFailure, long timeoutInSeconds) {
        // timeoutInSeconds is passed through unchanged. On expiry the failure callback runs first
        // and only then is the listener detached.
        timeoutHandler.scheduleTimeout(timeoutInSeconds, () -> {
            // Timeout occurred, handle it
            onFailure.onFailure();
            SignedCallAPI.getLogger().debug("[SignedCall]", "Subscription " + eventName + " is failed due to timeout!");
            pubSubEventService.unsubscribe(eventName, eventListener);
        });
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface FailureCallback {
        void onFailure();
    }
}
