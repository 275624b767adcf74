/*
 * Drives whole calls between the SDK, signed in as the callee, and a Peer acting as the caller on
 * the signalling channel. The first test accepts the incoming call on the SDK's screen and joins
 * the media side as the caller through joinMedia. It waits for the ongoing fragment to show
 * connected, presses the end button, and then checks the caller's "alone" status and the SCEnd
 * upload for that call. The second test calls the SDK's calling-socket handler directly and shows
 * that a second connectSocket disconnects the first socket. MediaPageShadow replaces the media
 * page for every test, and tearDown closes the screens and sockets afterwards.
 */
package com.clevertap.android.signedcall.calls;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.calls.CallFlowSupport.Peer;
import com.clevertap.android.signedcall.components.media.MediaPageShadow;
import com.clevertap.android.signedcall.components.socket.calling.CallingSocketHandler;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.SignedCallSocketConfig;
import com.clevertap.android.signedcall.ui.SignedOngoingCallFragment;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * An answered call goes to the ongoing screen, its voice exchange starts once both parties joined
 * the media session (the SDK's media page played by MediaPageStandIn), and the end button ends it
 * on both sides. A new calling-socket connection closes the earlier one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPageShadow.class)
public class AnswerHangupFlowTest {

    @After
    public void tearDown() {
        // Destroys the screens, stops the push poller and resets the socket setup, so nothing left
        // from one test reacts in the next.
        CallFlowSupport.tearDown();
    }

    @Test
    public void answeredCallConnectsAndTheEndButtonEndsItOnBothSides() throws Exception {
        String cuid = CallFlowSupport.newCuid("callee");
        CallFlowSupport.signedIn(cuid);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Filled by the caller's media socket callbacks on socket.io threads, hence a
        // copy-on-write list.
        List<String> peerStatus = new CopyOnWriteArrayList<>();
        try (Peer caller = new Peer(CallFlowSupport.newCuid("caller"))) {
            // The call ack carries the call id, the call JWT and the media host that joinMedia and
            // the SCEnd lookup use.
            JSONObject call = caller.call(cuid);
            Activity screen = CallFlowSupport.lastScreen();
            // Accept on the SDK's incoming screen; the caller waits for the server's "answer"
            // before joining the media side.
            screen.findViewById(R.id.iv_accept).performClick();
            caller.await("answer");
            // The caller joins with its own cuid and the call's JWT, making the SDK's user the
            // second party of the media session.
            Socket media = joinMedia(caller.cuid, call, peerStatus);

            // Waits for the status listener that freshSdk registered to report CALL_IN_PROGRESS.
            CallFlowSupport.waitFor(VoIPCallStatus.CALL_IN_PROGRESS);
            assertTrue(((FragmentActivity) screen).getSupportFragmentManager()
                    .findFragmentById(R.id.fl_call_container) instanceof SignedOngoingCallFragment);
            TextView callStatus = screen.findViewById(R.id.tv_callStatus);
            CallFlowSupport.waitUntil(() -> screen.getString(R.string.sc_connected).contentEquals(callStatus.getText()),
                    "the ongoing screen shows connected");
            // On the ongoing fragment, the iv_decline view acts as the end button.
            screen.findViewById(R.id.iv_decline).performClick();
            CallFlowSupport.waitFor(VoIPCallStatus.CALL_OVER);
            // The caller's media socket receives a call_status with alone set once the SDK side
            // has left.
            CallFlowSupport.waitUntil(() -> peerStatus.contains("alone"), "the caller is told it is alone");
            String callId = call.getString("call");
            // SCEnd is looked up in the event server's log, filtered by this call's id, because
            // the upload happens asynchronously.
            CallFlowSupport.waitUntil(() -> CallFlowSupport.uploadedEvents(callId).contains("SCEnd"),
                    "SCEnd at the event server");
            assertTrue(screen.isFinishing());
            media.disconnect();
        }
    }

    @Test
    public void aNewCallingSocketConnectionClosesTheEarlierOne() throws Exception {
        // The SDK's user is not a party, so its own call set-up opens no calling socket of its own meanwhile.
        CallFlowSupport.signedIn(CallFlowSupport.newCuid("bystander"));
        String cuid = CallFlowSupport.newCuid("callee");
        // Here the callee is also a Peer, so both sides of the call are plain socket.io clients.
        try (Peer caller = new Peer(CallFlowSupport.newCuid("caller")); Peer callee = new Peer(cuid)) {
            JSONObject call = caller.call(cuid);
            // The same authentication fields that joinMedia emits, built for the callee's cuid.
            JSONObject auth = new JSONObject().put("accountId", CallFlowSupport.ACCOUNT).put("callId", call.getString("call"))
                    .put("callJwt", call.getString("callJwt")).put("cuid", cuid);
            CallingSocketHandler handler = SignedCallAPI.getInstance().getCoreState().getCoreHandlers().getCallingSocketHandler();
            SignedCallSocketConfig config = SignedCallSocketConfig.CallingSocketConfig.getDefaultConfig();

            // connectSocket returns the socket it opened, which lets the test watch its connected
            // state.
            Socket first = handler.connectSocket(config, call.getString("host"), auth);
            CallFlowSupport.waitUntil(first::connected, "the first calling socket connects");
            // A second connection with the same config, host and auth; the test checks only that
            // the first socket drops.
            handler.connectSocket(config, call.getString("host"), auth);
            CallFlowSupport.waitUntil(() -> !first.connected(), "the first calling socket is closed");
        }
    }

    /** The caller's side of the media: calling socket, media registration and RTC session request. */
    private static Socket joinMedia(String cuid, JSONObject call, List<String> status) throws Exception {
        IO.Options options = new IO.Options();
        // Websocket only, and forceNew gives this socket its own manager instead of sharing a
        // cached one for the same host.
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        // The media side listens on port 3001 of the host named in the call ack.
        Socket socket = IO.socket("https://" + call.getString("host") + ":3001", options);
        JSONObject auth = new JSONObject().put("accountId", CallFlowSupport.ACCOUNT).put("callId", call.getString("call"))
                .put("callJwt", call.getString("callJwt")).put("cuid", cuid);
        // Authenticates with the call-specific JWT each time the socket connects.
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("authentication", auth));
        socket.on("endpoint_ready", args -> {
            try {
                // endpoint_ready carries the SIP credentials; they are registered through
                // /media/register before call_voip is sent, and the ack's first value is recorded
                // as "voip <value>".
                JSONObject sip = ((JSONObject) args[0]).getJSONObject("sipAuth");
                CallFlowSupport.post("/media/register", new JSONObject().put("user", sip.get("user"))
                        .put("secret", sip.get("secret")));
                socket.emit("call_voip", "", (Ack) ack -> status.add("voip " + ack[0]));
            } catch (Exception e) {
                // Errors are recorded in the status list rather than thrown, since this runs on a
                // socket thread where a throw would not fail the test.
                status.add("media failure " + e);
            }
        });
        // Each call_status is reduced to "alone" or "other" by its alone flag.
        socket.on("call_status", args -> status.add(((JSONObject) args[0]).optBoolean("alone") ? "alone" : "other"));
        socket.connect();
        return socket;
    }
}
