/*
 * Drives the call notifications through Robolectric's shadow notification manager. Incoming,
 * outgoing, ongoing and missed notifications are shown and their action PendingIntents are sent.
 * The tests then check what the SDK reports, which screens open and which notifications remain.
 * The tags "outgoing", "ongoing", "incoming" and "missed" use ids 101, 102, 103 and 104. setUp
 * configures the SDK through CallTestSupport with one missed-call action and the class name of the
 * handler below, and tearDown closes any call screen a test opened.
 */
package com.clevertap.android.signedcall.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.interfaces.MissedCallNotificationOpenedHandler;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.MissedCallNotificationOpenResult;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.receivers.CallNotificationActionReceiver;
import com.clevertap.android.signedcall.services.SCTaskCleanupService;
import com.clevertap.android.signedcall.utils.CallNotificationHandler;
import com.clevertap.android.signedcall.utils.DataStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CallNotificationsTest {

    /** The app's missed-call handler, named in the init configuration. */
    public static class AppMissedCallHandler implements MissedCallNotificationOpenedHandler {
        /**
         * The SDK is given only this class's name, so the result is kept in a static field where
         * the test can read it.
         */
        static MissedCallNotificationOpenResult opened;

        @Override
        public void onMissedCallNotificationOpened(Context context, MissedCallNotificationOpenResult result) {
            opened = result;
        }
    }

    private Application app;
    private ShadowNotificationManager notifications;
    private CallNotificationHandler notificationHandler;

    @Before
    public void setUp() throws Exception {
        // The init configuration adds a "callBack" action labelled "Call back" to missed-call
        // notifications and names the handler class to call when that action is tapped.
        app = CallTestSupport.setUpSdk(new JSONObject()
                .put("missedCallActions", new JSONArray()
                        .put(new JSONObject().put("actionId", "callBack").put("actionLabel", "Call back")))
                .put("missedCallHost", AppMissedCallHandler.class.getName()));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        notificationHandler = CallNotificationHandler.getInstance(app);
    }

    @After
    public void tearDown() {
        CallTestSupport.closeScreens();
    }

    /**
     * Finds a notification action by its visible title. Throwing AssertionError fails the test
     * with the missing title in the message.
     */
    private static Notification.Action action(Notification notification, String title) {
        for (Notification.Action action : notification.actions) {
            if (title.equals(action.title.toString())) {
                return action;
            }
        }
        throw new AssertionError("no action " + title);
    }

    @Test
    public void incomingNotificationDeclineActionDeclinesTheCall() throws Exception {
        // Marks the client busy on a VoIP call before the incoming notification is shown.
        DataStore.getInstance().setClientBusyOnVoIP(true);
        notificationHandler.showCallNotification(app, CallTestSupport.callConfig("incoming"), "incoming");

        // Sending the Decline PendingIntent posts work to the main looper, so the looper is idled
        // before checking that notification 103 was removed and CALL_DECLINED was the first
        // reported status.
        action(notifications.getNotification("incoming", 103), app.getString(R.string.decline)).actionIntent.send();
        shadowOf(getMainLooper()).idle();

        assertNull(notifications.getNotification("incoming", 103));
        assertEquals(VoIPCallStatus.CALL_DECLINED, CallTestSupport.reported.get(0));
    }

    @Test
    public void incomingNotificationAnswerActionOpensTheAnsweredCall() throws Exception {
        notificationHandler.showCallNotification(app, CallTestSupport.callConfig("incoming"), "incoming");
        Notification.Action answer = action(notifications.getNotification("incoming", 103), app.getString(R.string.accept));

        // The Accept action's PendingIntent wraps an activity intent. Robolectric keeps that
        // intent as the saved intent, and the test opens the call screen with it.
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(shadowOf(answer.actionIntent).getSavedIntent());
        shadowOf(getMainLooper()).idle();

        // Answering shows the "ongoing" fragment and swaps the incoming notification 103 for the
        // ongoing notification 102.
        assertTrue(SCPubSubState.isAnswered);
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("ongoing"));
        assertNotNull(notifications.getNotification("ongoing", 102));
        assertNull(notifications.getNotification("incoming", 103));
    }

    @Test
    public void answerActionWithNoCallScreenAroundStartsTheCallScreen() throws Exception {
        // Clears the stored context and the receiver's static answer flag, which earlier tests may
        // have set, so this Answer is handled with no call screen in place.
        DataStore.getInstance().setContext(null);
        CallNotificationActionReceiver.isAnswerClicked = false;

        // The Answer broadcast goes straight to the receiver. With no call screen around, the
        // receiver must start SignedCallActivity itself, and the shadow application records that
        // start.
        app.sendBroadcast(CallNotificationActionReceiver.getIntent(app, "Answer", CallTestSupport.callConfig("incoming")));
        shadowOf(getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SignedCallActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void answeredOutgoingCallWithoutAContextShowsTheOngoingNotification() throws Exception {
        // The config has no "context" key. The test checks that the ongoing notification is still
        // shown without one.
        CallConfig callConfig = CallConfig.createInstance(new JSONObject().put("call", "call-2")
                .put("callDirection", "outgoing").put("from", new JSONObject().put("cuid", "alice"))
                .put("to", new JSONObject().put("cuid", "bob")), null);
        // The call is stored as the current call state before the screen opens and the outgoing
        // fragment answers.
        SCPubSubState.callConfig = callConfig;
        CallTestSupport.open(SignedCallActivity.getStartIntent(app, callConfig));

        SignedOutgoingCallFragment.getInstance().onAnswer();
        shadowOf(getMainLooper()).idle();

        assertNotNull(notifications.getNotification("ongoing", 102));
    }

    @Test
    public void outgoingNotificationHangUpCancelsTheCall() throws Exception {
        CallConfig callConfig = CallTestSupport.callConfig("outgoing");
        ActivityController<SignedCallActivity> screen = CallTestSupport.open(SignedCallActivity.getStartIntent(app, callConfig));
        notificationHandler.showCallNotification(app, callConfig, "outgoing");

        // Hanging up from the notification must close the open call screen, report CALL_CANCELLED
        // and remove notification 101.
        action(notifications.getNotification("outgoing", 101), app.getString(R.string.sc_hangup)).actionIntent.send();
        shadowOf(getMainLooper()).idle();

        assertTrue(screen.get().isFinishing());
        assertEquals(VoIPCallStatus.CALL_CANCELLED, CallTestSupport.reported.get(0));
        assertNull(notifications.getNotification("outgoing", 101));
    }

    @Test
    public void missedCallActionReachesTheAppsHandler() throws Exception {
        // Cleared first, because the static field could still hold a result from an earlier test.
        AppMissedCallHandler.opened = null;
        notificationHandler.showCallNotification(app, CallTestSupport.callConfig("incoming"), "missed");

        // "Call back" is the label set up in setUp. The handler must receive its actionId
        // "callBack" and the call id of CallTestSupport's config, and the missed notification must
        // be cancelled.
        action(notifications.getNotification("missed", 104), "Call back").actionIntent.send();
        shadowOf(getMainLooper()).idle();

        assertEquals("callBack", AppMissedCallHandler.opened.action.actionID);
        assertEquals("call-1", AppMissedCallHandler.opened.callDetails.callId);
        assertNull(notifications.getNotification("missed", 104));
    }

    @Test
    public void removedTaskTakesTheCallNotificationsAlong() throws Exception {
        CallConfig callConfig = CallTestSupport.callConfig("outgoing");
        notificationHandler.showCallNotification(app, callConfig, "outgoing");
        notificationHandler.showCallNotification(app, callConfig, "ongoing");
        // The two notifications share one call config but differ in tag and id, so both are
        // counted.
        assertEquals(2, notifications.size());

        // Calls onTaskRemoved directly on a created service, as the system does when the app's
        // task is removed. Every call notification must then be cancelled.
        Robolectric.buildService(SCTaskCleanupService.class).create().get().onTaskRemoved(new Intent());

        assertEquals(0, notifications.size());
    }
}
