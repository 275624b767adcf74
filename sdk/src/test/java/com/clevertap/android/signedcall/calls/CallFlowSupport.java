/*
 * Helpers shared by the call flow tests. freshSdk clears the SDK's static singletons by reflection
 * and resets call state. signedIn then initialises SignedCallAPI with a CleverTapAPI account of
 * its own and waits for success, and each app callback is appended to heard as text. waitUntil is
 * the waiting loop: it advances the main looper in 50 ms steps alongside real time and launches
 * the services and activities the SDK started, so screens and services exist only after some wait
 * has run. Peer is the other party on the signalling socket; post and get talk HTTPS to localhost,
 * and uploadedEvents reads the events log. tearDown must run after each test.
 */
package com.clevertap.android.signedcall.calls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.startup.InitializationProvider;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCCallStateManager;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.fcm.SignedCallNotificationHandler;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.interfaces.OutgoingCallResponse;
import com.clevertap.android.signedcall.interfaces.SignedCallInitResponse;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.utils.SocketIOManager;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the SDK against the stand-in server (stubs/start-server.sh) for the call flow tests; the
 * other party of a call is a {@link Peer}: a plain socket.io client of the signalling channel.
 */
final class CallFlowSupport {

    /**
     * Account id sent in every init and in each Peer's profile and authentication.
     */
    static final String ACCOUNT = "test-account-00000000001";
    static final String API_KEY = "testkey0testkey0testkey0testkey0testkey0testkey0testkey0testkey0";

    /** What the app's callbacks heard: "init success", "init failure 1234", "call failure 5002", statuses. */
    static final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Each pair is a class name relative to com.clevertap.android.signedcall and the name of its
     * static instance field; freshSdk sets each field to null.
     */
    private static final String[][] SINGLETONS = {
            {"init.SignedCallAPI", "instance"},
            {"components.socket.signalling.SigSockHandler", "INSTANCE"},
            {"components.socket.calling.CallSockHandler", "INSTANCE"},
            {"pubsub.SCPubSubEventService", "instance"},
            {"utils.DataStore", "instance"},
            {"services.JobSchedulerSocketService", "instance"},
            {"utils.CallNotificationHandler", "instance"},
            {"services.IncomingCallNotificationHandler", "instance"},
            {"fcm.FcmUtil", "ourInstance"},
            {"callmanagement.backButtonSupport.SCBroadcastManager", "instance"},
    };

    /**
     * Controllers of every activity that launchStartedScreens opened, in launch order; lastScreen
     * returns the newest and tearDown destroys them.
     */
    private static final List<ActivityController<? extends Activity>> screens = new CopyOnWriteArrayList<>();

    private CallFlowSupport() {
    }

    static String newCuid(String name) {
        // Appends the first 8 characters of a random UUID, so cuids such as "callee_" plus 8 hex
        // digits differ between tests and runs.
        return name + "_" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A fresh SDK (the singletons of an earlier test dropped) in an app that granted what it asks for. */
    static Application freshSdk() throws Exception {
        // A renamed class or field makes Class.forName or getDeclaredField throw, which fails the
        // test at this point.
        for (String[] singleton : SINGLETONS) {
            java.lang.reflect.Field field = Class.forName("com.clevertap.android.signedcall." + singleton[0])
                    .getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Call-related static state is reset, and heard is cleared only here, so messages from an
        // earlier test cannot satisfy a wait.
        SignedCallAPI.canProcessCallRequest = true;
        SCPubSubState.resetCallSpecificStates();
        SCCallStateManager.resetToDefaults();
        heard.clear();
        // Points the calling domain and the events host at localhost for the SDK and CleverTapAPI.
        System.setProperty("clevertap.scDomain", "localhost");
        System.setProperty("clevertap.eventsHost", "localhost");
        Application app = RuntimeEnvironment.getApplication();
        // Runs the androidx startup provider, so initializers declared in the manifest run as they
        // would at app start.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        // Each status is stored as its toString, which is what waitFor(VoIPCallStatus) looks for.
        SignedCallAPI.getInstance().registerVoIPCallStatusListener(details -> heard.add(String.valueOf(details.getCallStatus())));
        return app;
    }

    /** A CleverTap account of its own per test: CleverTapAPI keeps its instances (and their listeners) per process. */
    static CleverTapAPI cleverTap(Application app, String pushToken) {
        // A random account id per call gives a new instance, so listeners from earlier tests are
        // not reused.
        CleverTapAPI cleverTapAPI = CleverTapAPI.getGlobalInstance(app, "ct-flows-" + UUID.randomUUID());
        // In signedIn the token is "push-" plus the cuid, which is the token startPushService can
        // poll for.
        cleverTapAPI.onNewToken(app, pushToken, "fcm");
        return cleverTapAPI;
    }

    static void init(Application app, JSONObject initJson, String pushToken) {
        SignedCallAPI.getInstance().init(app, new SignedCallInitConfiguration.Builder(initJson, false).build(),
                cleverTap(app, pushToken), new SignedCallInitResponse() {
                    @Override
                    public void onSuccess() {
                        heard.add("init success");
                    }

                    @Override
                    public void onFailure(@NonNull InitException e) {
                        heard.add("init failure " + e.getErrorCode());
                    }
                });
    }

    static JSONObject initJson(String cuid) throws Exception {
        return new JSONObject().put("accountId", ACCOUNT).put("apiKey", API_KEY).put("cuid", cuid);
    }

    /** Initialises the SDK as cuid and waits for the init success. */
    static Application signedIn(String cuid) throws Exception {
        Application app = freshSdk();
        init(app, initJson(cuid), "push-" + cuid);
        // A failed init adds "init failure <code>" instead, and this wait then times out with
        // heard in its message.
        waitFor("init success");
        return app;
    }

    static void call(Application app, String callee, String callContext) {
        SignedCallAPI.getInstance().call(app, callee, callContext, null, new OutgoingCallResponse() {
            @Override
            public void onSuccess() {
                heard.add("call success");
            }

            @Override
            public void onFailure(@NonNull CallException e) {
                heard.add("call failure " + e.getErrorCode());
            }
        });
    }

    static void waitFor(String what) {
        // Matches anything heard since freshSdk, so a status heard earlier in the same test
        // satisfies the wait at once.
        waitUntil(() -> heard.contains(what), what);
    }

    static void waitFor(VoIPCallStatus status) {
        waitFor(status.toString());
    }

    /** Lets the main looper and its clock run along with real time until the condition holds (20 s at most). */
    static void waitUntil(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any step, so an already true condition returns without
        // moving the clock or launching screens.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within 20 s: " + what + "; heard " + heard);
            }
            pass(50);
            launchStartedScreens();
        }
    }

    /** Moves the main looper's clock by millis, in real time too. */
    static void pass(long millis) {
        // Moves in 50 ms steps, so millis is rounded up: pass(70) moves 100 ms, and pass(0) does
        // nothing.
        for (long done = 0; done < millis; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the remaining steps still run.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Opens the screens and runs the services the SDK started, as Android would. */
    static void launchStartedScreens() {
        Intent started;
        // Services come first: each started intent is created as its service class and given one
        // start command with flags 0 and start id 1.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class),
                        started).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without an explicit component cannot be mapped to a class and are skipped.
            if (started.getComponent() != null) {
                try {
                    Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // setup() takes the activity through create, start and resume to a visible
                    // state, as a launch would.
                    screens.add(Robolectric.buildActivity(screen, started).setup());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    static Activity lastScreen() {
        // Waits for at least one screen; the newest may have been opened earlier in the test
        // rather than by the last step.
        waitUntil(() -> !screens.isEmpty(), "a call screen");
        return screens.get(screens.size() - 1).get();
    }

    /** Closes the screens and the SDK's sockets, so nothing of one test reacts to the next. */
    static void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Screens that are already destroyed are skipped; the rest are paused, stopped and
            // destroyed.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        // Ends the push poller at its next loop check.
        pushing = false;
        SocketIOManager.resetSocketConfiguration();
        System.clearProperty("clevertap.scDomain");
        System.clearProperty("clevertap.eventsHost");
    }

    /**
     * Written on the test thread and read by the poller thread, hence volatile.
     */
    private static volatile boolean pushing;

    /**
     * The device's push service: hands each data message the server queued for the token to the
     * SDK's push handler on the main thread, as the app's messaging service does.
     */
    static void startPushService(Application app, String token) {
        // Set before the thread starts, so its first loop check sees true.
        pushing = true;
        Handler main = new Handler(Looper.getMainLooper());
        Thread poller = new Thread(() -> {
            while (pushing) {
                try {
                    // Long-polls with a 2 s timeout; each message's keys become string extras of
                    // the bundle given to the push handler.
                    JSONArray messages = new JSONArray(get("/push/poll?timeout=2&token=" + token));
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject message = messages.getJSONObject(i);
                        Bundle bundle = new Bundle();
                        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            bundle.putString(key, message.getString(key));
                        }
                        // Posted to the main handler, so the push handler runs only when waitUntil
                        // or pass drains the main looper.
                        main.post(() -> new SignedCallNotificationHandler().onMessageReceived(app, bundle, "fcm"));
                    }
                } catch (Exception e) {
                    // Any failure, such as the server not answering, waits 500 ms and polls again;
                    // an interrupt during that wait ends the thread.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "push-service");
        // A daemon thread, so a poller left running does not keep the JVM alive.
        poller.setDaemon(true);
        poller.start();
    }

    /** The events of a call the event server (/a1) received, by name. */
    static List<String> uploadedEvents(String callId) {
        List<String> names = new java.util.ArrayList<>();
        try {
            // The path is relative to the working directory; each line is a JSON object whose
            // "event" field is one uploaded event.
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(
                    System.getProperty("user.dir"), "../stubs/server/run/events.log"))) {
                JSONObject event = new JSONObject(line).getJSONObject("event");
                JSONObject data = event.optJSONObject("evtData");
                // Events without evtData, or with another call_id, are ignored.
                if (data != null && callId.equals(data.optString("call_id"))) {
                    names.add(event.getString("evtName"));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return names;
    }

    static JSONObject post(String path, JSONObject body) throws Exception {
        // HTTPS on localhost's default port, relying on the JVM trust store for the server
        // certificate.
        HttpURLConnection c = (HttpURLConnection) new URL("https://localhost" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The response must be a JSON object; for an error status, HttpURLConnection throws
            // from getInputStream instead.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://localhost" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The other party: signs in as the server wants (/hello, /auth, `authentication`) and records what it gets. */
    static final class Peer implements AutoCloseable {
        final String cuid;
        /**
         * Holds the latest payload for each event name, so a repeated event overwrites the earlier
         * one.
         */
        final Map<String, JSONObject> received = new ConcurrentHashMap<>();
        private final Socket socket;

        Peer(String cuid) throws Exception {
            this.cuid = cuid;
            JSONObject profile = initJson(cuid);
            // /hello is called first, then /auth, whose response.signallingJwt authenticates the
            // socket.
            post("/hello", profile);
            String jwt = post("/auth", profile).getJSONObject("response").getString("signallingJwt");
            IO.Options options = new IO.Options();
            options.path = "/signalling";
            options.transports = new String[]{"websocket"};
            options.forceNew = true;
            socket = IO.socket("https://localhost", options);
            for (String event : new String[]{"authenticated", "incoming-call", "cancel", "decline", "miss", "answer"}) {
                // Events whose first argument is not a JSON object are stored as an empty object,
                // so await still sees that they arrived.
                socket.on(event, args -> received.put(event, args.length > 0 && args[0] instanceof JSONObject
                        ? (JSONObject) args[0] : new JSONObject()));
            }
            // Authenticates each time the socket connects.
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    socket.emit("authentication", new JSONObject().put("accountId", ACCOUNT).put("cuid", cuid)
                            .put("signallingJwt", jwt));
                } catch (Exception ignored) {
                }
            });
            socket.connect();
            // The constructor returns only once the server sends "authenticated"; otherwise
            // waitUntil throws after 20 s.
            await("authenticated");
        }

        /**
         * Returns the latest payload, which may have arrived before this call.
         */
        JSONObject await(String event) {
            waitUntil(() -> received.containsKey(event), cuid + " gets " + event);
            return received.get(event);
        }

        /** Places a call; answers the server's ack. */
        JSONObject call(String callee) throws Exception {
            // Synchronized because the ack arrives on a socket.io thread.
            List<JSONObject> ack = Collections.synchronizedList(new java.util.ArrayList<>());
            socket.emit("call", new JSONObject().put("to", new JSONObject().put("cuid", callee))
                    .put("context", "Order 42").put("callOptions", new JSONObject()),
                    (io.socket.client.Ack) args -> ack.add((JSONObject) args[0]));
            waitUntil(() -> !ack.isEmpty(), cuid + " gets the call ack");
            // The first ack is returned; the tests read call, callJwt and host from it.
            return ack.get(0);
        }

        /** Sends answer/decline/miss/cancel for the call named by a CallConfig JSON. */
        void act(String event, JSONObject call) throws Exception {
            socket.emit(event, new JSONObject().put("callId", call.getString("call"))
                    .put("callJwt", call.getString("callJwt")).put("cuid", cuid).put("context", "Order 42"),
                    (io.socket.client.Ack) args -> received.put(event + " ack", (JSONObject) args[0]));
            JSONObject ack = await(event + " ack");
            // A missing or false status in the ack fails the test.
            if (!ack.optBoolean("status")) {
                throw new AssertionError(cuid + ": " + event + " refused: " + ack);
            }
        }

        @Override
        public void close() {
            // Only disconnects the socket; received keeps what was recorded.
            socket.disconnect();
        }
    }
}
