/*
 * Runs a short-lived Android service that handles one FCM call push per start, either an incoming
 * call or a cancellation. getIntent packs an action string and a CallConfig into an Intent, and
 * onStartCommand unpacks it on a CleverTap async executor. An incoming call first tries to promote
 * the service to the foreground with the incoming-call notification, then hands the config to
 * FcmUtil. A cancel passes the call id to FcmUtil and then publishes the call-ended pub/sub event.
 * Whatever happens inside the task, the foreground state is dropped and the service stops itself
 * afterwards.
 */
package com.clevertap.android.signedcall.fcm;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.RestrictTo;

import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.services.IncomingCallNotificationHandler;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FcmPushService extends Service {

    private Context context;

    /**
     * The action set here is matched in onStartCommand against "incoming-call" and "cancel"; any
     * other action is read but handled by neither case. The "callConfig" key must match the one
     * read back there.
     */
    public static Intent getIntent(Context context, String actionType, CallConfig callConfig) {
        Intent intent = new Intent(context, FcmPushService.class);
        intent.setAction(actionType);
        intent.putExtra("callConfig", callConfig);
        return intent;
    }

    public FcmPushService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is kept rather than the service itself, and it is what
        // handleIncomingCall later receives.
        this.context = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The executor comes from the CleverTap config, so without a config the push is only
        // logged and the service stops.
        CleverTapInstanceConfig cleverTapInstanceConfig = SignedCallAPI.getInstance().getCleverTapConfig();
        if (cleverTapInstanceConfig != null) {
            // The push is handled off the calling thread; postAsyncSafelyTask runs the lambda on
            // the executor tied to this CleverTap config.
            Task<Void> task = CTExecutorFactory.executors(cleverTapInstanceConfig).postAsyncSafelyTask();
            task.execute("processFcmPush", () -> {
                try {
                    String action = intent.getAction();
                    // Without the "callConfig" extra nothing is handled, but the finally block
                    // still stops the service.
                    if (intent.hasExtra("callConfig")) {
                        CallConfig callConfig = intent.getParcelableExtra("callConfig");
                        switch (action) {
                            case "incoming-call":
                                handleIncomingCall(context, callConfig);
                                break;
                            case "cancel":
                                String callId = callConfig.getCallId();
                                handleCancelledCall(callId);
                                break;
                        }
                    }
                } catch (Exception e) {
                    SignedCallAPI.getLogger().debug("[SignedCall]", "Exception handling the FCM call: " + e.getLocalizedMessage());
                    e.printStackTrace();
                } finally {
                    endForeground();
                    stopSelf();
                }

                return null;
            });
        }else{
            SignedCallAPI.getLogger().debug("[SignedCall]", "CleverTap instance config should be non-null to process the FCM push");
            stopSelf();
        }

        // START_NOT_STICKY tells Android not to recreate the service if it is killed, so an
        // interrupted push is not replayed.
        return START_NOT_STICKY;
    }

    private void handleIncomingCall(Context context, CallConfig callConfig) {
        // The foreground notification is set up before the push is published, so the service is
        // already in the foreground while the call is processed.
        setCallInProgressNotification(context, callConfig);
        FcmUtil.getInstance().onIncomingCall(callConfig);
    }

    private void setCallInProgressNotification(Context context, CallConfig callConfig) {

        try {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Setting Call in progress notification");
            final IncomingCallNotificationHandler notificationHandler = IncomingCallNotificationHandler.getInstance(context);
            final Notification notification = notificationHandler.getIncomingCallNotification(context, callConfig);

            // When the handler returns no notification, startForeground is skipped and the service
            // keeps running in the background until stopSelf.
            if (notification != null) {
                startForeground(103, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels the ongoing call, handled as per the current call state with an internal pub/sub event
     * @param callId: callId from the incoming FCM payload
     */
    private void handleCancelledCall(String callId) {
        // FcmUtil closes or marks the call first; the ended-phase event is published only after
        // that.
        FcmUtil.getInstance().onCancelCall(callId);
        executeCallEndedPhase();
    }

    /**
     * publishes the onCallEndedPhase pub/sub event
     */
    private void executeCallEndedPhase() {
        SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();

        // If the SDK has no core state or pub/sub store yet, no event is published and the cancel
        // ends quietly.
        if (coreState != null) {
            SCPubSubStore pubSubStore = coreState.getPubSubStore();

            if (pubSubStore != null) {
                pubSubStore.getPubSubEventService()
                        .publish(SCPubSubEvent.ON_CALL_ENDED_PHASE);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; nothing can bind to it.
        return null;
    }

    private void endForeground() {
        // Passing true also removes the notification shown by startForeground.
        stopForeground(true);
    }
}
