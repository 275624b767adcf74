/*
 * Tests what CleverTapAPI hands to its callers at init. The account id and calling domain come
 * from system properties. The push token, the domain and the push-permission answer reach their
 * listeners only once the main looper runs, and they arrive in the order the listeners were set.
 * The permission test follows the prompt into PushPermissionActivity and feeds it a denied result.
 * The task test checks that a success listener added after an io task has finished still gets the
 * result.
 */
package com.clevertap.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.clevertap.android.sdk.interfaces.SCDomainListener;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the calling SDK takes from CleverTapAPI at init: account id, push token, calling domain,
 * push permission answer and executors.
 */
@RunWith(RobolectricTestRunner.class)
public class CleverTapAPIInitTest {

    /**
     * Robolectric's application, shared by every CleverTapAPI that these tests build.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each listener appends one entry, so the order of this list is the order in which the
     * callbacks ran on the main looper.
     */
    private final List<String> got = new ArrayList<>();

    @After
    public void clearSettings() {
        // Cleared after each test so a later test's getGlobalInstance does not see an account id
        // or domain set here.
        System.clearProperty("clevertap.accountId");
        System.clearProperty("clevertap.scDomain");
    }

    @Test
    public void handsSettingsAndTokenToListenersOnTheMainThread() {
        System.setProperty("clevertap.accountId", "acct-init");
        System.setProperty("clevertap.scDomain", "localhost");
        // The account id property wins over the empty id argument, so the next assertion expects
        // "acct-init".
        CleverTapAPI api = CleverTapAPI.getGlobalInstance(app, "");
        assertEquals("acct-init", api.getAccountId());

        api.setRequestDevicePushTokenListener((token, type) -> got.add(token + "/" + type));
        api.onNewToken(app, "tok-1", "fcm");
        api.setSCDomainListener(new SCDomainListener() {
            @Override
            public void onSCDomainAvailable(@NonNull String domain) {
                got.add("domain " + domain);
            }

            @Override
            public void onSCDomainUnavailable() {
                got.add("no domain");
            }
        });
        // The permission is granted beforehand, so promptPushPrimer answers the listener with true
        // and no prompt screen is needed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        api.registerPushPermissionNotificationResponseListener(accepted -> got.add("push " + accepted));
        api.promptPushPrimer(new JSONObject());
        // Nothing has been delivered yet: the token, domain and permission callbacks are posted to
        // the main looper rather than called inline.
        assertTrue(got.isEmpty());

        // Draining the main looper runs the three posted callbacks in registration order; the push
        // type "fcm" is reported upper-cased as "FCM".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("tok-1/FCM", "domain localhost", "push true"), got);
    }

    @Test
    public void pushPrimerAsksTheUserWhenPermissionIsMissing() {
        CleverTapAPI api = CleverTapAPI.getGlobalInstance(app, "acct-primer");
        api.registerPushPermissionNotificationResponseListener(accepted -> got.add("push " + accepted));

        api.promptPushPrimer(new JSONObject());
        // POST_NOTIFICATIONS is not granted here, so instead of answering, promptPushPrimer starts
        // PushPermissionActivity, whose intent is then replayed.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PushPermissionActivity.class.getName(), prompt.getComponent().getClassName());
        // Creates the activity from the started intent and feeds it a denied result for request
        // code 1; the listener hears false only after the looper runs.
        Robolectric.buildActivity(PushPermissionActivity.class, prompt).create().get()
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        new int[]{PackageManager.PERMISSION_DENIED});

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("push false"), got);
    }

    @Test
    public void successListenerAddedAfterCompletionStillRuns() throws Exception {
        CleverTapAPI api = CleverTapAPI.getGlobalInstance(app, "acct-task");
        Task<String> task = CTExecutorFactory.executors(api.getCoreState().getConfig()).ioTask();
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch late = new CountDownLatch(1);
        // Registered before execute, so this is the ordinary path; the latch lets the test wait up
        // to 5 s for the background executor.
        task.addOnSuccessListener(result -> first.countDown());
        task.execute("test", () -> "done");
        assertTrue(first.await(5, TimeUnit.SECONDS));

        // Added after the task already completed; the test passes only if this listener still runs
        // with the stored result "done".
        task.addOnSuccessListener(result -> {
            if ("done".equals(result)) {
                late.countDown();
            }
        });
        assertTrue(late.await(5, TimeUnit.SECONDS));
    }
}
