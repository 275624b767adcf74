package com.clevertap.android.signedcall.calls;

import static com.clevertap.android.signedcall.calls.CallFlowSupport.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.calls.CallFlowSupport.Peer;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.exception.CallException;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Declined calls, with the SDK on either side and the other party played by a {@link Peer}.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclineFlowTest {

    @After
    public void tearDown() {
        CallFlowSupport.tearDown();
    }

    @Test
    public void calleesDeclineReachesTheCaller() throws Exception {
        Application app = CallFlowSupport.signedIn(CallFlowSupport.newCuid("caller"));
        try (Peer callee = new Peer(CallFlowSupport.newCuid("callee"))) {
            CallFlowSupport.call(app, callee.cuid, "Order 42");
            CallFlowSupport.waitFor("call success");
            JSONObject call = callee.await("incoming-call");
            callee.act("decline", call);
            CallFlowSupport.waitFor(VoIPCallStatus.CALL_DECLINED);
            assertTrue(CallFlowSupport.lastScreen().isFinishing());
            CallFlowSupport.waitUntil(() -> CallFlowSupport.uploadedEvents(call.optString("call")).contains("SCOutgoing"),
                    "SCOutgoing at the event server");
        }
    }

    @Test
    public void calleeBusyOnAnotherCallDeclinesAsBusy() throws Exception {
        Application app = CallFlowSupport.signedIn(CallFlowSupport.newCuid("caller"));
        try (Peer callee = new Peer(CallFlowSupport.newCuid("callee")); Peer other = new Peer(CallFlowSupport.newCuid("other"))) {
            other.call(callee.cuid);
            CallFlowSupport.call(app, callee.cuid, "Order 42");
            CallFlowSupport.waitFor(VoIPCallStatus.CALL_DECLINED_DUE_TO_BUSY);
        }
    }

    @Test
    public void calleeWithoutSocketOrPushTokenIsNotReachable() throws Exception {
        Application app = CallFlowSupport.signedIn(CallFlowSupport.newCuid("caller"));
        CallFlowSupport.call(app, CallFlowSupport.newCuid("nobody"), "Order 42");
        CallFlowSupport.waitFor("call failure " + CallException.ReceiverNotReachableException.getErrorCode());
    }

    @Test
    public void declineOnTheIncomingScreenReachesTheCaller() throws Exception {
        String cuid = CallFlowSupport.newCuid("callee");
        CallFlowSupport.signedIn(cuid);
        try (Peer caller = new Peer(CallFlowSupport.newCuid("caller"))) {
            caller.call(cuid);
            Activity screen = CallFlowSupport.lastScreen();
            screen.findViewById(R.id.iv_decline).performClick();
            caller.await("decline");
            // past the 30 s ring timer: the declined call is not missed too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            CallFlowSupport.pass(500);
            assertEquals(VoIPCallStatus.CALL_DECLINED.toString(), heard.get(heard.size() - 1));
            NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNull(shadowOf(notifications).getNotification("missed", 104));
        }
    }

    @Test
    public void declineActionOfTheIncomingNotificationReachesTheCaller() throws Exception {
        String cuid = CallFlowSupport.newCuid("callee");
        Application app = CallFlowSupport.signedIn(cuid);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try (Peer caller = new Peer(CallFlowSupport.newCuid("caller"))) {
            caller.call(cuid);
            CallFlowSupport.waitUntil(() -> shadowOf(notifications).getNotification("incoming", 103) != null,
                    "incoming call notification");
            for (Notification.Action action : shadowOf(notifications).getNotification("incoming", 103).actions) {
                if (app.getString(R.string.decline).contentEquals(action.title)) {
                    action.actionIntent.send();
                }
            }
            caller.await("decline");
            CallFlowSupport.waitFor(VoIPCallStatus.CALL_DECLINED);
        }
    }
}
