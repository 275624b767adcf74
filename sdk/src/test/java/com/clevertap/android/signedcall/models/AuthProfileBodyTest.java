/*
 * Builds an authentication request from an init configuration JSON, parses a sample server answer,
 * and combines the two into a session config. The request supplies the user identity fields, and
 * the answer supplies the signalling token, host and socket path. Values the answer lacks come
 * back as defaults.
 */
package com.clevertap.android.signedcall.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthProfileBodyTest {

    /** Request from the init JSON, answer from the server, both turned into the session config. */
    @Test
    public void authExchangeBuildsSessionConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject initJson = new JSONObject("{\"accountId\":\"acc\",\"apiKey\":\"key\",\"cuid\":\"bob_1\","
                + "\"fcmToken\":\"tok\",\"ctAccountId\":\"ct\",\"guid\":\"g1\"}");
        AuthProfileRequestBody request = AuthProfileRequestBody.createInstance(context,
                new SignedCallInitConfiguration.Builder(initJson, false).build());
        // appId is taken from the app's package name, and pushtoken_android from the init JSON's
        // fcmToken.
        JSONObject body = request.toJson();
        assertEquals(context.getPackageName(), body.getString("appId"));
        assertEquals("tok", body.getString("pushtoken_android"));

        AuthProfileResponseBody answer = AuthProfileResponseBody.fromJson(new JSONObject(
                "{\"status\":true,\"response\":{\"signallingJwt\":\"sjwt\",\"sna\":\"localhost\","
                        + "\"sigSockConfiguration\":{\"path\":\"/signalling\"}}}"));
        SignedCallSessionConfig session = SignedCallSessionConfig.createInstance(request, answer.payload());

        // cuid and the id returned by getCleverTapId (from guid) come from the request. The JWT,
        // sna and socket path come from the answer.
        assertEquals("bob_1", session.getCuid());
        assertEquals("g1", session.getCleverTapId());
        assertEquals("sjwt", session.getSignallingJwt());
        assertEquals("localhost", session.getSna());
        assertEquals("/signalling", session.getSignallingSocketConfig().getPath());
        // The answer contains neither a reconnection delay nor a retry delay, so 1500 and 3 are
        // defaults applied in parsing. Branding stays null because the answer has none.
        assertEquals(1500, session.getSignallingSocketConfig().getReconnectionDelay());
        assertNull(session.getBranding());
        assertEquals(3, answer.payload().getRetryDelay());
    }
}
