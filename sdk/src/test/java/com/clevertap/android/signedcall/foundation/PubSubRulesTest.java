/*
 * Checks the publish/subscribe rules of the SDK's event service: only listeners subscribed to the
 * published event at publish time receive it, a listener can remove itself from inside its own
 * callback, and the sip-registered flag is stored before its event goes out. The service is a
 * process-wide instance. Every listener a test adds is therefore recorded in subscribed and
 * removed again in tearDown, so no listener leaks into later tests.
 */
package com.clevertap.android.signedcall.foundation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.clevertap.android.signedcall.pubsub.Mutations;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventListener;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PubSubRulesTest {

    /**
     * Shared singleton: a listener left subscribed here would also receive events published by
     * later tests.
     */
    private final SCPubSubEventService service = SCPubSubEventService.getInstance();
    private final List<String> calls = new ArrayList<>();
    private final List<SCPubSubEventListener> subscribed = new ArrayList<>();

    /**
     * Creates a listener that logs each call as "name:event:argument count" into calls, subscribes
     * it, and records it for tearDown.
     */
    private SCPubSubEventListener listener(String name, SCPubSubEvent event) {
        SCPubSubEventListener l = (e, data) -> calls.add(name + ":" + e + ":" + data.length);
        service.subscribe(event, l);
        subscribed.add(l);
        return l;
    }

    @After
    public void tearDown() {
        // Unsubscribes each recorded listener from every event value, because subscribed does not
        // keep which event each listener went with.
        for (SCPubSubEvent event : SCPubSubEvent.values()) {
            for (SCPubSubEventListener l : subscribed) {
                service.unsubscribe(event, l);
            }
        }
        SCPubSubState.resetCallSpecificStates();
    }

    @Test
    public void publishReachesOnlyCurrentSubscribersOfThatEvent() {
        SCPubSubEventListener a = listener("a", SCPubSubEvent.EMIT_MISS);
        service.subscribe(SCPubSubEvent.EMIT_MISS, a); // a second subscription adds nothing
        listener("b", SCPubSubEvent.EMIT_CANCEL);

        // Only a receives this publish: the two arguments give "a:EMIT_MISS:2", and b listens only
        // to EMIT_CANCEL. The publish after the unsubscribe adds no entry, and neither does the
        // duplicate subscription.
        service.publish(SCPubSubEvent.EMIT_MISS, "x", 2);
        service.unsubscribe(SCPubSubEvent.EMIT_MISS, a);
        service.publish(SCPubSubEvent.EMIT_MISS);
        service.publish(SCPubSubEvent.EMIT_HOLD_UNHOLD); // nobody listens: nothing happens

        assertEquals(List.of("a:EMIT_MISS:2"), calls);
    }

    @Test
    public void listenerMayUnsubscribeItselfWhileBeingCalled() {
        SCPubSubEventListener oneShot = new SCPubSubEventListener() {
            @Override
            public void onEventTriggered(SCPubSubEvent event, Object... data) {
                calls.add("oneShot");
                service.unsubscribe(event, this);
            }
        };
        subscribed.add(oneShot);
        service.subscribe(SCPubSubEvent.RESTORE_MUTE_ACTION, oneShot);
        listener("later", SCPubSubEvent.RESTORE_MUTE_ACTION);

        // During the first publish oneShot removes itself, yet later is still called, so removal
        // inside a callback does not cut the current delivery short. The second publish reaches
        // only later. With no data arguments, each entry ends in 0.
        service.publish(SCPubSubEvent.RESTORE_MUTE_ACTION);
        service.publish(SCPubSubEvent.RESTORE_MUTE_ACTION);

        assertEquals(List.of("oneShot", "later:RESTORE_MUTE_ACTION:0", "later:RESTORE_MUTE_ACTION:0"), calls);
    }

    @Test
    public void sipRegistrationIsStoredBeforeItIsPublished() {
        List<Object> seen = new ArrayList<>();
        SCPubSubEventListener l = (e, data) -> {
            seen.add(SCPubSubState.sipRegistered);
            seen.add(data[0]);
        };
        subscribed.add(l);
        service.subscribe(SCPubSubEvent.SIP_REGISTERED, l);

        // The listener reads SCPubSubState.sipRegistered at call time and sees true, so the flag
        // is written before the event is published. The published value true arrives as data[0].
        new Mutations(service).setSipRegistered(true);

        assertTrue(SCPubSubState.sipRegistered);
        assertArrayEquals(new Object[]{true, true}, seen.toArray());
    }
}
