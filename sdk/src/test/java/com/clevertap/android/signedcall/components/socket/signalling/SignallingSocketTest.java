package com.clevertap.android.signedcall.components.socket.signalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.components.socket.calling.CallSockHandler;
import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.init.AuthenticateUserProfileTask;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.interfaces.OutgoingCallResponse;
import com.clevertap.android.signedcall.interfaces.SignedCallInitResponse;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.services.JobSchedulerSocketService;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SocketIOManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The signalling socket against the stand-in server (stubs/start-server.sh): init brings it up
 * and reports success, the app can close it for good, logout ends the session, and the socket job
 * service brings a lost connection back.
 */
@RunWith(RobolectricTestRunner.class)
public class SignallingSocketTest {

    private static int run = 0;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private SignedCallInitConfiguration initConfiguration;

    @Before
    public void initSdk() throws Exception {
        // The SDK keeps process-wide singletons; each test starts from a fresh process state.
        resetStatic(SignedCallAPI.class, "instance");
        resetStatic(SigSockHandler.class, "INSTANCE");
        resetStatic(CallSockHandler.class, "INSTANCE");
        resetStatic(SCPubSubEventService.class, "instance");
        resetStatic(DataStore.class, "instance");
        resetStatic(JobSchedulerSocketService.class, "instance");
        SignedCallAPI.canProcessCallRequest = true;

        System.setProperty("clevertap.scDomain", "localhost");
        System.setProperty("clevertap.eventsHost", "localhost");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);

        run++;
        CleverTapAPI cleverTapAPI = CleverTapAPI.getGlobalInstance(app, "ct-sigsock-" + run);
        cleverTapAPI.onNewToken(app, "push-token-sigsock-" + run, "fcm");
        JSONObject initJson = new JSONObject()
                .put("accountId", "test-account-00000000001")
                .put("apiKey", "testkey0testkey0testkey0testkey0testkey0testkey0testkey0testkey0")
                .put("cuid", "sigsock_user_" + run);
        initConfiguration = new SignedCallInitConfiguration.Builder(initJson, true).build();
        SignedCallAPI.getInstance().init(app, initConfiguration, cleverTapAPI, new SignedCallInitResponse() {
                    @Override
                    public void onSuccess() {
                        results.add("init success");
                    }

                    @Override
                    public void onFailure(@NonNull InitException initException) {
                        results.add("init failure " + initException.getErrorCode());
                    }
                });
        waitUntil(() -> !results.isEmpty());
        assertEquals("init success", results.get(0));
        assertTrue(SocketIOManager.isSocketConnected());
    }

    @After
    public void tearDown() {
        SocketIOManager.resetSocketConfiguration();
        System.clearProperty("clevertap.scDomain");
        System.clearProperty("clevertap.eventsHost");
    }

    @Test
    public void initConnectsAndAuthenticatesTheSignallingSocket() {
        assertTrue(SignedCallAPI.getInstance().isEnabled(app));
        // the session config saved as JSON comes back with its signalling socket settings
        SignedCallSessionConfig config = SignedCallAPI.getInstance().getSignedCallConfig();
        SignedCallSessionConfig restored = SignedCallSessionConfig.createInstance(config.toJSONString());
        assertNotNull(restored.getSignallingSocketConfig());
        assertEquals(config.getSignallingSocketConfig().getPath(), restored.getSignallingSocketConfig().getPath());
    }

    @Test
    public void authenticationTaskTellsItsRunnerWhenItIsDone() {
        AtomicBoolean done = new AtomicBoolean();
        AuthenticateUserProfileTask task = AuthenticateUserProfileTask.get(app, initConfiguration);
        task.setOnCompleteListener(completion -> done.set(true));
        task.execute();
        waitUntil(done::get);
    }

    @Test
    public void disconnectKeepsTheSocketClosedEvenWhenTheJobRuns() {
        SignedCallAPI.getInstance().disconnectSignallingSocket(app);
        waitUntil(() -> !SocketIOManager.isSocketConnected()
                && !SCStorageHelper.getBoolean(app, "keepSignallingSocketOpened", true));

        Robolectric.buildService(JobSchedulerSocketService.class).create();
        pause(1500);
        assertFalse(SocketIOManager.isSocketConnected());
    }

    @Test
    public void socketJobReconnectsALostConnection() {
        SocketIOManager.getSocket().disconnect();
        waitUntil(() -> !SocketIOManager.isSocketConnected());

        Robolectric.buildService(JobSchedulerSocketService.class).create();
        waitUntil(SocketIOManager::isSocketConnected);
    }

    @Test
    public void callAfterLogoutFailsAsFeatureNotAvailable() {
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        jobs.schedule(new JobInfo.Builder(7, new ComponentName(app, "com.example.AppJob")).setOverrideDeadline(60000).build());
        SignedCallAPI.getInstance().logout(app);
        // logout clears the stored session first and closes the socket after it, on the IO executor
        waitUntil(() -> !SignedCallAPI.getInstance().isEnabled(app) && !SocketIOManager.isSocketConnected()
                && jobs.getPendingJob(1099) == null);
        // the app's own job stays scheduled
        assertNotNull(jobs.getPendingJob(7));

        callSomeoneElse();
        waitUntil(() -> results.size() > 1);
        assertEquals("call failure " + CallException.CallFeatureNotAvailable.getErrorCode(), results.get(1));
    }

    @Test
    public void callInANewProcessBeforeInitFailsAsFeatureNotAvailable() throws Exception {
        // the stored session says the SDK is enabled, but no init has handed it a CleverTap instance yet
        resetStatic(SignedCallAPI.class, "instance");
        callSomeoneElse();
        waitUntil(() -> results.size() > 1);
        assertEquals("call failure " + CallException.CallFeatureNotAvailable.getErrorCode(), results.get(1));
        assertTrue(SignedCallAPI.canProcessCallRequest);
    }

    private void callSomeoneElse() {
        SignedCallAPI.getInstance().call(app, "someone_else", "Order 42", null, new OutgoingCallResponse() {
            @Override
            public void onSuccess() {
                results.add("call success");
            }

            @Override
            public void onFailure(@NonNull CallException callException) {
                results.add("call failure " + callException.getErrorCode());
            }
        });
    }



    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("condition not met within 20 s");
    }
}
