/*
 * Checks how CallConfig is built from an incoming payload or from the server's answer to the app's
 * own call request. The tests cover the required call id, the fields carried through a Parcel
 * inside an Intent, and values filled in from the SCCallRequest. createInstance takes the JSON and
 * an optional request. With a null request the config reports the call as not placed, and with a
 * request as placed.
 */
package com.clevertap.android.signedcall.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallConfigTest {

    /**
     * Minimal incoming payload shared by the tests. Each call returns a new object, so a test may
     * change it freely.
     */
    private static JSONObject incomingPush() throws Exception {
        return new JSONObject("{\"call\":\"c-1\",\"context\":\"Delivery\",\"accountId\":\"acc\","
                + "\"host\":\"localhost\",\"callJwt\":\"jwt\",\"from\":{\"cuid\":\"alice\"},"
                + "\"to\":{\"cuid\":\"bob\"}}");
    }

    /** An FCM payload tagged the way SignedCallAPI.handleFcmMessage tags it survives the trip through an Intent. */
    @Test
    public void fcmPayloadSurvivesParcelling() throws Exception {
        JSONObject payload = incomingPush();
        payload.put("signallingChannel", SignallingChannel.FCM);
        payload.put("callDirection", "incoming");
        CallConfig config = CallConfig.createInstance(payload, null);
        config.setSipUserName("acc_bob");
        // The payload's call id matches the config's, so the helper treats the two as the same
        // call.
        assertTrue(SignedCallUtils.isExistingVoipCallIdSame(payload, config));

        Parcel parcel = Parcel.obtain();
        // The config travels as an Intent extra, so the round trip covers the Intent's bundle
        // marshalling as well as CallConfig's own Parcelable code.
        new Intent().putExtra("callConfig", config).writeToParcel(parcel, 0);
        // Rewinds the parcel, because reading starts at the current position, which after writing
        // is the end.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The extras bundle needs a class loader that can find CallConfig before the parcelable
        // can be recreated from it.
        intent.setExtrasClassLoader(CallConfig.class.getClassLoader());
        CallConfig copy = intent.getParcelableExtra("callConfig");
        parcel.recycle();

        assertEquals("c-1", copy.getCallId());
        assertEquals("Delivery", copy.getCallContext());
        assertEquals("localhost", copy.getCallHost());
        assertEquals("jwt", copy.getCallJwt());
        assertEquals("alice", copy.getFrom().getCuid());
        assertEquals("bob", copy.getTo().getCuid());
        assertEquals(SignallingChannel.FCM, copy.getSignallingChannel());
        assertEquals("incoming", copy.getCallDirection());
        // The SIP user name was set after createInstance and still survives, so it is part of the
        // parcelled state.
        assertEquals("acc_bob", copy.getSipUserName());
        assertFalse(copy.didCallPlaceSuccessfully());
    }

    @Test
    public void payloadWithoutCallIdIsRejected() throws Exception {
        JSONObject payload = incomingPush();
        payload.remove("call");
        // Without "call", createInstance returns null rather than a config with no id.
        assertNull(CallConfig.createInstance(payload, null));
    }

    /** The answer to an own call request is a placed call; what the answer lacks comes from the request. */
    @Test
    public void callRequestFillsGapsOfTheAnswer() throws Exception {
        JSONObject answer = new JSONObject("{\"call\":\"c-2\",\"context\":\"From server\",\"host\":\"localhost\"}");
        SCCallRequest request = SCCallRequest.fromJson("From app", new JSONObject("{\"cuid\":\"bob\"}"),
                new JSONObject("{\"receiver_image\":\"https://localhost/b.png\"}"));

        CallConfig config = CallConfig.createInstance(answer, request);

        // The answer's "From server" context wins over the request's "From app". The callee cuid
        // and receiver image, absent from the answer, come from the request. No initiator image is
        // given anywhere, and with no channel in the answer the config uses SOCKET.
        assertTrue(config.didCallPlaceSuccessfully());
        assertEquals("From server", config.getCallContext());
        assertEquals("bob", config.getTo().getCuid());
        assertEquals("https://localhost/b.png", config.getReceiverImage());
        assertNull(config.getInitiatorImage());
        assertEquals(SignallingChannel.SOCKET, config.getSignallingChannel());
    }
}
