package com.clevertap.android.signedcall.calls;

import static com.clevertap.android.signedcall.calls.CallFlowSupport.heard;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.calls.CallFlowSupport.Peer;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls that end before an answer: missed (nobody answers in 30 s) and cancelled by the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MissAndCancelFlowTest {

    @After
    public void tearDown() {
        CallFlowSupport.tearDown();
    }

    private static NotificationManager notifications(Application app) {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void unansweredCallIsMissedOnBothSides() throws Exception {
        String cuid = CallFlowSupport.newCuid("callee");
        Application app = CallFlowSupport.signedIn(cuid);
        try (Peer caller = new Peer(CallFlowSupport.newCuid("caller"))) {
            caller.call(cuid);
            Activity screen = CallFlowSupport.lastScreen();
            // the SDK's ring timer runs 30 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertTrue(heard.toString(), !heard.contains(VoIPCallStatus.CALL_MISSED.toString()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            caller.await("miss");
            CallFlowSupport.waitFor(VoIPCallStatus.CALL_MISSED);
            assertTrue(screen.isFinishing());
            assertNotNull(shadowOf(notifications(app)).getNotification("missed", 104));
        }
    }

    @Test
    public void callerHearsTheCalleesMiss() throws Exception {
        Application app = CallFlowSupport.signedIn(CallFlowSupport.newCuid("caller"));
        try (Peer callee = new Peer(CallFlowSupport.newCuid("callee"))) {
            CallFlowSupport.call(app, callee.cuid, "Order 42");
            callee.act("miss", callee.await("incoming-call"));
            CallFlowSupport.waitFor(VoIPCallStatus.CALL_MISSED);
        }
    }

    @Test
    public void cancelByTheCallerClosesTheIncomingScreen() throws Exception {
        String cuid = CallFlowSupport.newCuid("callee");
        Application app = CallFlowSupport.signedIn(cuid);
        try (Peer caller = new Peer(CallFlowSupport.newCuid("caller"))) {
            org.json.JSONObject call = caller.call(cuid);
            Activity screen = CallFlowSupport.lastScreen();
            caller.act("cancel", call);
            CallFlowSupport.waitUntil(screen::isFinishing, "incoming screen closes");
            CallFlowSupport.waitUntil(() -> shadowOf(notifications(app)).getNotification("missed", 104) != null,
                    "missed call notification");
        }
    }

    @Test
    public void hangUpOnTheOutgoingScreenCancelsTheCall() throws Exception {
        Application app = CallFlowSupport.signedIn(CallFlowSupport.newCuid("caller"));
        try (Peer callee = new Peer(CallFlowSupport.newCuid("callee"))) {
            CallFlowSupport.call(app, callee.cuid, "Order 42");
            callee.await("incoming-call");
            CallFlowSupport.lastScreen().findViewById(R.id.iv_decline).performClick();
            callee.await("cancel");
            CallFlowSupport.waitFor(VoIPCallStatus.CALL_CANCELLED);
        }
    }
}
