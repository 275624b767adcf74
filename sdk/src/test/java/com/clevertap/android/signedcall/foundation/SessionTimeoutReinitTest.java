/*
 * Runs the user authentication task against a local HTTP server whose /auth endpoint always
 * answers 504, then waits for the SDK to give up and re-initialise. Before executing the task, the
 * test puts in place everything the task reads: the core state, a CleverTapAPI instance, the init
 * configuration, the enabled flag, the stored endpoint and a retry delay. It then polls until the
 * SDK reports itself disabled, and checks that the stored endpoint was dropped and how many
 * requests arrived.
 */
package com.clevertap.android.signedcall.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.init.AuthenticateUserProfileTask;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.utils.DataStore;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The auth endpoint keeps answering a timeout: once the auth request's backoff criteria (10
 * retries) fail, the SDK initialises again, dropping its session and auth endpoint first.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTimeoutReinitTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void sessionTimeoutFromTheServerMakesTheSdkInitialiseAgain() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back later through getAddress().
        // A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/auth", exchange -> {
            hits.incrementAndGet();
            // A response length of -1 sends the 504 status with no response body.
            exchange.sendResponseHeaders(504, -1);
            exchange.close();
        });
        server.start();

        SignedCallAPI api = SignedCallAPI.getInstance();
        api.handleFcmMessage(RuntimeEnvironment.getApplication(), new Bundle()); // sets up the core state
        Context context = api.getCoreState().getContext(); // the context the SDK re-initialises with
        api.setCleverTapApi(CleverTapAPI.getGlobalInstance(context, "TEST-ACCOUNT"));
        SignedCallInitConfiguration initConfiguration = new SignedCallInitConfiguration.Builder(
                new JSONObject().put("accountId", "acc").put("apiKey", "key").put("cuid", "alice"), false)
                .build();
        DataStore.getInstance().setInitConfiguration(initConfiguration);
        api.setEnabled(context, true);
        // Points the stored auth endpoint at the local server, so every auth attempt reaches the
        // counting handler above.
        SCStorageHelper.putString(context, "authEndpoint",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/auth");
        // commit() writes synchronously, so the zero retry delay is stored before the task starts.
        // The 10-second deadline below relies on the retries not waiting between attempts.
        SCStorageHelper.getPreferences(context).edit().putInt("retryDelay", 0).commit();

        AuthenticateUserProfileTask.get(context, initConfiguration).execute();

        long deadline = System.currentTimeMillis() + 10000;
        // Polls every 20 ms until the SDK reports disabled or 10 seconds pass. If the deadline
        // passes first, the assertion below fails.
        while (api.isEnabled(context) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(api.isEnabled(context));
        assertNull(SCStorageHelper.getString(context, "authEndpoint", null));
        // Eleven hits are expected: the first request plus the 10 retries that run before the SDK
        // re-initialises.
        assertEquals(11, hits.get());
    }
}
