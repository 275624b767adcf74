/*
 * Runs the CleverTap and Signed Call SDKs end to end inside a Robolectric sandbox, acting as the
 * app on a device would. main turns flag pairs into options, passes them on as a system property,
 * and runs Host through JUnit; Host's one test builds an ExampleApp and calls run. run starts the
 * SDKs, then loops in 50 ms ticks. Each tick advances the main looper by the real time elapsed,
 * launches any started activity, reacts to the call screen shown, taps or hangs up when due, and
 * prints new notifications. A daemon thread feeds push messages to the main thread, and the
 * volatile fields are shared between the loop, the SDK callbacks and that thread.
 */
package com.clevertap.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.startup.InitializationProvider;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.components.media.MediaPageShadow;
import com.clevertap.android.signedcall.exception.CallException;
import com.clevertap.android.signedcall.exception.InitException;
import com.clevertap.android.signedcall.fcm.SignedCallNotificationHandler;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.interfaces.OutgoingCallResponse;
import com.clevertap.android.signedcall.interfaces.SignedCallInitResponse;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * The example app: does an app's part and no more. It creates CleverTapAPI for an account, initialises
 * the Signed Call SDK for a cuid, then places a call or waits for one and answers or declines it,
 * printing every callback it gets, one per line. Robolectric is its Android host: main() starts it.
 *
 * Options: --account ID --key KEY --cuid CUID [--call CALLEE --context TEXT] [--wait answer|decline|ignore]
 * [--png DIR] [--seconds N] [--hangup button|api] (ends the call 3 s after the ongoing screen opens)
 */
public class ExampleApp {

    /**
     * Filled by main, then replaced in run by the copy read back from the system property, because
     * the sandboxed class has its own static field.
     */
    private static JSONObject options = new JSONObject();

    public static void main(String[] args) throws Exception {
        // Arguments are read as flag/value pairs, and only a leading "--" is stripped: --cuid bob
        // --wait decline gives {cuid: bob, wait: decline}. A trailing flag with no value is
        // dropped, and a repeated flag keeps its last value.
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        // Robolectric loads this class again in its sandbox: the options travel as a system property
        System.setProperty("example.options", options.toString());
        // The process exits with 0 only when the run succeeds; otherwise each failure is printed
        // with its stack trace first.
        Result result = JUnitCore.runClasses(Host.class);
        result.getFailures().forEach(f -> {
            System.out.println("example failed: " + f.getMessage());
            f.getException().printStackTrace();
        });
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric host for the app. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, shadows = MediaPageShadow.class) // the media page's part: MediaPageStandIn
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void app() throws Exception {
            new ExampleApp().run();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set when init fails; it stops both the tick loop and the push poller.
     */
    private volatile boolean finished;
    /**
     * The tick at which the loop stops. The call status and call failure callbacks lower it,
     * measured from the current tick.
     */
    private volatile long finishAt = Long.MAX_VALUE;
    /**
     * The current loop index, read by callbacks on other threads to schedule relative to now.
     */
    private volatile long tick;
    /**
     * The activity launched last and its controller, reused when the same activity class is
     * started again while it is still alive.
     */
    private Activity screen;
    private ActivityController<? extends Activity> controller;
    /**
     * Counts saved screenshots so each PNG gets its own number.
     */
    private int screens;
    /**
     * Tag of the resumed fragment in fl_call_container, or null when none is resumed.
     */
    private String shown;

    /**
     * Flushes after each line so callback output appears at once and in order.
     */
    static void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    void run() throws Exception {
        options = new JSONObject(System.getProperty("example.options", "{}"));
        // Without --call the app waits for a call, and by default it answers it.
        String cuid = options.optString("cuid", "alice");
        String callee = options.optString("call", null);
        String wait = options.optString("wait", "answer");
        // The default of 120 seconds gives 2400 ticks. The loop can also stop earlier, at finishAt
        // or once finished is set.
        long deadline = 20L * options.optInt("seconds", 120); // in 50 ms steps: Robolectric governs the clock

        if (options.has("debug")) {
            SignedCallAPI.setDebugLevel(options.getInt("debug"));
        }
        // Android starts the manifest's providers with the app (WorkManager among them); Robolectric leaves it to us
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // the user allows what the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);

        CleverTapAPI cleverTapAPI = CleverTapAPI.getGlobalInstance(app, options.optString("account", "test-account-00000000001"));
        // The random suffix makes the token unique per run; the push poller asks for messages by
        // this token.
        String pushToken = "push-" + cuid + "-" + UUID.randomUUID();
        cleverTapAPI.onNewToken(app, pushToken, "fcm");
        startPushService(pushToken);

        // A status whose name contains any of these words ends the run 60 ticks (about 3 s) later.
        // For example, ENDED at tick 500 gives 560, while min keeps any earlier stop already set.
        SignedCallAPI.getInstance().registerVoIPCallStatusListener(details -> {
            print("call status: " + details.getCallStatus());
            String status = String.valueOf(details.getCallStatus());
            if (status.contains("ENDED") || status.contains("DECLINED") || status.contains("MISSED")
                    || status.contains("CANCELLED") || status.contains("FAILED") || status.contains("OVER")) {
                finishAt = Math.min(finishAt, tick + 60);
            }
        });

        JSONObject initJson = new JSONObject()
                .put("accountId", options.optString("account", "test-account-00000000001"))
                .put("apiKey", options.optString("key", "testkey0testkey0testkey0testkey0testkey0testkey0testkey0testkey0"))
                .put("cuid", cuid);
        SignedCallInitConfiguration configuration = new SignedCallInitConfiguration.Builder(initJson, false).build();
        // On success the app calls the --call callee, or just waits; on failure it sets finished,
        // which ends the loop and the poller.
        SignedCallAPI.getInstance().init(app, configuration, cleverTapAPI, new SignedCallInitResponse() {
            @Override
            public void onSuccess() {
                print("init success: " + cuid);
                if (callee != null) {
                    placeCall(callee, options.optString("context", "Order 42"));
                } else {
                    print("waiting for a call as " + cuid);
                }
            }

            @Override
            public void onFailure(InitException e) {
                print("init failure: code " + e.getErrorCode() + " " + e.getMessage());
                finished = true;
            }
        });

        // Identity hash codes of notifications already printed, so each posted notification is
        // reported once even though all of them are listed every tick.
        Set<Integer> notified = new HashSet<>();
        // Ticks at which the loop taps a call button or hangs up; MAX_VALUE means nothing is
        // scheduled.
        long actAt = Long.MAX_VALUE;
        long hangupAt = Long.MAX_VALUE;
        // Time of the last idle, so each tick advances the looper by exactly the real time elapsed
        // since then.
        long clock = System.nanoTime();
        for (tick = 0; !finished && tick < Math.min(deadline, finishAt); tick++) {
            // Robolectric's clock moves with real time, so the SDK's timers fire as on a device
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            // Takes at most one started intent per tick; intents without a component are skipped.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                openScreen(started);
                // When waiting for a call and --wait is not ignore, each launch schedules the tap
                // 40 ticks (about 2 s) later, replacing any earlier schedule.
                if (callee == null && !"ignore".equals(wait)) {
                    actAt = tick + 40;
                }
            }
            // screenChanged comes first so it runs every tick, which reports and saves screens. A
            // hangup is scheduled 60 ticks after the ongoing screen appears.
            if (screenChanged() && "ongoing".equals(shown) && options.has("hangup")) {
                hangupAt = tick + 60;
            }
            // Resetting hangupAt makes the hangup fire once. The button variant clicks iv_decline
            // only while the ongoing screen is still shown.
            if (tick >= hangupAt) {
                hangupAt = Long.MAX_VALUE;
                print("user hangs up (" + options.getString("hangup") + ")");
                if ("api".equals(options.getString("hangup"))) {
                    SignedCallAPI.getInstance().getCallController().endCall();
                } else if ("ongoing".equals(shown)) {
                    screen.findViewById(screen.getResources().getIdentifier("iv_decline", "id", app.getPackageName()))
                            .performClick();
                }
            }
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                int key = System.identityHashCode(n);
                if (notified.add(key)) {
                    print("notification posted: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                            + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            // Here answer maps to iv_accept and anything else to iv_decline. The schedule is
            // cleared before the lookup, so a missing button is not retried.
            if (tick >= actAt && screen != null) {
                actAt = Long.MAX_VALUE;
                String id = "answer".equals(wait) ? "iv_accept" : "iv_decline";
                View button = screen.findViewById(screen.getResources().getIdentifier(id, "id", app.getPackageName()));
                if (button != null) {
                    print("user taps " + wait);
                    button.performClick();
                    shadowOf(Looper.getMainLooper()).idle(); // the screen switches at once, as on a device
                }
            }
            // Paces the loop in real time; the next tick idles the looper for the time this sleep
            // took.
            Thread.sleep(50);
        }
        print("example done");
    }

    /**
     * Success only prints; failure ends the run 20 ticks (about 1 s) later, replacing any stop
     * already scheduled.
     */
    private void placeCall(String callee, String context) {
        SignedCallAPI.getInstance().call(app, callee, context, null, new OutgoingCallResponse() {
            @Override
            public void onSuccess() {
                print("call response: placed to " + callee);
            }

            @Override
            public void onFailure(CallException e) {
                print("call response: failure code " + e.getErrorCode() + " " + e.getMessage());
                finishAt = tick + 20;
            }
        });
    }

    /** Launches a started activity as Android would, and reports (and maybe saves) the screen. */
    private void openScreen(Intent intent) throws Exception {
        // A new intent for the same, still running activity class goes to onNewIntent; otherwise
        // the class is loaded by name and brought up to resumed by setup().
        if (screen != null && intent.getComponent().getClassName().equals(screen.getClass().getName())
                && !screen.isFinishing()) {
            controller.newIntent(intent);
        } else {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(cls, intent).setup();
            screen = controller.get();
        }
        // Runs the main-thread work the launch queued, so the screen's fragments exist before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reports (and maybe saves) the call screen the activity shows when it changed. */
    private boolean screenChanged() throws Exception {
        // A null screen, an activity that is not a FragmentActivity, or a destroyed one yields no
        // fragment.
        Fragment fragment = screen instanceof FragmentActivity && !screen.isDestroyed()
                ? ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(
                        screen.getResources().getIdentifier("fl_call_container", "id", app.getPackageName()))
                : null;
        // Only a resumed fragment counts. A null tag resets shown, so the same screen shown again
        // later is reported again.
        String tag = fragment != null && fragment.isResumed() ? fragment.getTag() : null;
        if (tag == null || tag.equals(shown)) {
            shown = tag;
            return false;
        }
        shown = tag;
        print("screen opened: " + tag);
        String dir = options.optString("png", null);
        if (dir != null) {
            // The decor view is measured and laid out at a fixed 1080x1920 before it is drawn,
            // since nothing else sizes it here.
            View root = screen.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The cuid bob and the third saved screen give bob-screen-3.png in the --png
            // directory, which is created if missing.
            File file = new File(dir, options.optString("cuid", "app") + "-screen-" + (++screens) + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            print("screen saved: " + file);
        }
        return true;
    }

    /**
     * The device's push service, played by polling the stand-in server's push queue for this token and handing
     * each data message to the SDK's push handler on the main thread, as the app's messaging service does.
     */
    private void startPushService(String token) {
        // Long-polls with a 35 s read timeout. Any error, a timeout included, waits 1 s and
        // retries, and an interrupt during that wait ends the thread.
        Thread poller = new Thread(() -> {
            while (!finished) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(
                            "https://localhost/push/poll?token=" + token).openConnection();
                    c.setReadTimeout(35000);
                    try (InputStream in = c.getInputStream()) {
                        JSONArray messages = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
                        for (int i = 0; i < messages.length(); i++) {
                            JSONObject message = messages.getJSONObject(i);
                            Bundle bundle = new Bundle();
                            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                // Every value is put in as a string; optString gives nested
                                // objects their JSON text.
                                bundle.putString(key, message.optString(key));
                            }
                            // The SDK handler runs on the main looper, so it executes only when
                            // the tick loop idles the looper.
                            main.post(() -> {
                                print("push received: " + bundle.keySet());
                                new SignedCallNotificationHandler().onMessageReceived(app, bundle, "fcm");
                            });
                        }
                    }
                } catch (Exception e) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                        return;
                    }
                }
            }
        }, "push-service");
        // As a daemon, the thread does not keep the JVM alive after the run.
        poller.setDaemon(true);
        poller.start();
    }
}
