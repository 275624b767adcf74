/*
 * Checks that a call status published on the pub/sub service reaches the app's registered VoIP
 * call status listener through the main looper, not on the publishing thread. A first status is
 * published from a worker thread and arrives only once the main looper runs. A second status is
 * queued, and the listener is cleared before the looper runs, so that status must never arrive.
 */
package com.clevertap.android.signedcall.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallStatusDetails;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoIPCallStatusListenerTest {

    @Test
    public void statusPublishedForACallReachesTheListenerOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignedCallAPI api = SignedCallAPI.getInstance();
        api.handleFcmMessage(context, new Bundle()); // sets up the SDK's core state, nothing else
        List<SCCallStatusDetails> received = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // The listener logs each status and the thread it ran on, so the test can check both what
        // was delivered and on which thread.
        api.registerVoIPCallStatusListener(details -> {
            received.add(details);
            threads.add(Thread.currentThread());
        });
        CallConfig callConfig = CallConfig.createInstance(new JSONObject()
                .put("call", "call-1").put("context", "Delivery")
                .put("from", new JSONObject().put("cuid", "alice"))
                .put("to", new JSONObject().put("cuid", "bob")), null);

        Thread publisher = new Thread(() -> api.getCoreState().getPubSubStore().getPubSubEventService()
                .publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig, VoIPCallStatus.CALL_IS_PLACED));
        publisher.start();
        // join makes sure the publish has returned before the check. An empty list at that point
        // shows the delivery was queued rather than run on the publishing thread.
        publisher.join();
        assertTrue(received.isEmpty());
        // Running the queued main-looper tasks delivers the status built from callConfig and
        // CALL_IS_PLACED.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(VoIPCallStatus.CALL_IS_PLACED, received.get(0).getCallStatus());
        assertEquals("call-1", received.get(0).getCallDetails().callId);
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));

        // a listener the app clears before the main thread gets to a status hears nothing more
        api.getCoreState().getPubSubStore().getPubSubEventService()
                .publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig, VoIPCallStatus.CALL_CANCELLED);
        // The listener is cleared while the CALL_CANCELLED delivery is still queued. When the
        // queued task runs, it finds no listener, so received keeps its single entry.
        api.registerVoIPCallStatusListener(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
