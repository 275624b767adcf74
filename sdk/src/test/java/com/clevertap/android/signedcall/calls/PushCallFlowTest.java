package com.clevertap.android.signedcall.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.clevertap.android.signedcall.calls.CallFlowSupport.Peer;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.utils.SocketIOManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A call that reaches the callee by push (its signalling socket closed): the push handler brings
 * up the incoming call; the caller's cancel ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCallFlowTest {

    @After
    public void tearDown() {
        CallFlowSupport.tearDown();
    }

    @Test
    public void callPushRingsAndTheCancelEndsIt() throws Exception {
        String cuid = CallFlowSupport.newCuid("callee");
        Application app = CallFlowSupport.signedIn(cuid);
        SignedCallAPI.getInstance().disconnectSignallingSocket(app);
        CallFlowSupport.waitUntil(() -> !SocketIOManager.isSocketConnected(), "socket closed");
        CallFlowSupport.startPushService(app, "push-" + cuid);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        try (Peer caller = new Peer(CallFlowSupport.newCuid("caller"))) {
            JSONObject call = caller.call(cuid);
            Activity screen = CallFlowSupport.lastScreen();
            assertEquals(call.getString("call"), SCPubSubState.callConfig.getCallId());
            CallFlowSupport.waitUntil(() -> CallFlowSupport.uploadedEvents(call.optString("call")).contains("SCIncoming"),
                    "SCIncoming at the event server");

            // the push handler connected the socket again; with it down the cancel comes by push too
            SignedCallAPI.getInstance().disconnectSignallingSocket(app);
            CallFlowSupport.waitUntil(() -> !SocketIOManager.isSocketConnected(), "socket closed");
            caller.act("cancel", call);
            CallFlowSupport.waitUntil(screen::isFinishing, "incoming screen closes");
            CallFlowSupport.waitUntil(() -> shadowOf(notifications).getNotification("missed", 104) != null,
                    "missed call notification");
        }
    }
}
