package com.clevertap.android.signedcall.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.app.NotificationCompat;

import com.clevertap.android.signedcall.Constants;
import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.MissedCallAction;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.receivers.CallNotificationActionReceiver;
import com.clevertap.android.signedcall.services.IncomingCallNotificationHandler;
import com.clevertap.android.signedcall.ui.SignedCallActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts the call notifications. Each call type has its own tag and id: "outgoing" 101, "ongoing"
 * 102, "incoming" 103 and "missed" 104, so showing one type again replaces the earlier one.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CallNotificationHandler {

    private static CallNotificationHandler instance;

    private final Context appContext;
    private final NotificationManager notificationManager;
    /**
     * The last builder per tag, kept so rebuildNotification can post it again.
     */
    private final Map<String, NotificationCompat.Builder> builders = new HashMap<>();
    /**
     * The type of the call notification shown last; null once it is removed.
     */
    private String callNotificationStatus;
    /**
     * Every broadcast PendingIntent gets its own request code, because intents that differ only in
     * extras would otherwise share one PendingIntent.
     */
    private int requestCode = 0;

    private CallNotificationHandler(Context appContext) {
        this.appContext = appContext;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * One instance per application; a new one is made only if the application context changes.
     */
    public static synchronized CallNotificationHandler getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new CallNotificationHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * callType is one of "incoming", "outgoing", "ongoing" or "missed"; other values are ignored.
     * Failures are only logged.
     */
    public void showCallNotification(Context context, CallConfig callConfig, String callType) {
        try {
            if ("incoming".equals(callType)) {
                Notification notification = IncomingCallNotificationHandler.getInstance(context)
                        .getIncomingCallNotification(context, callConfig);
                if (notification != null) {
                    notificationManager.notify(callType, Constants.INCOMING_CALL_NOTIFICATION_ID, notification);
                    callNotificationStatus = callType;
                }
                return;
            }
            NotificationCompat.Builder builder;
            switch (callType) {
                case "outgoing":
                    builder = getBuilder(context, callConfig, R.string.sc_outgoing_label, true)
                            .addAction(0, SignedCallUtils.getForegroundTintedText(context, R.string.sc_hangup, R.color.red),
                                    getPendingIntent(context, CallNotificationActionReceiver.getIntent(context, "outgoingHangup", callConfig)));
                    break;
                case "ongoing":
                    builder = getBuilder(context, callConfig, R.string.sc_ongoing_label, true)
                            .setUsesChronometer(true)
                            .addAction(0, SignedCallUtils.getForegroundTintedText(context, R.string.sc_hangup, R.color.red),
                                    getPendingIntent(context, CallNotificationActionReceiver.getIntent(context, "Hangup_Ongoing", callConfig)));
                    break;
                case "missed":
                    builder = getMissedCallBuilder(context, callConfig);
                    break;
                default:
                    return;
            }
            builders.put(callType, builder);
            notificationManager.notify(callType, getNotificationId(callType), builder.build());
            callNotificationStatus = callType;
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error while showing the " + callType + " call notification: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private NotificationCompat.Builder getBuilder(Context context, CallConfig callConfig, int textRes, boolean ongoing) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, SignedCallUtils.createNotificationChannel(context, null));
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder
                .setSmallIcon(SignedCallUtils.getSmallNotificationIcon(context))
                .setContentTitle(callConfig.getCallContext())
                .setContentText(context.getString(textRes))
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setShowWhen(true)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setContentIntent(ongoing ? getCallScreenIntent(context, callConfig) : null);
    }

    /**
     * Tapping the body or a button sends a "Missed" action with the chosen MissedCallAction as JSON
     * to CallNotificationActionReceiver, which hands it to the app's missed-call handler. The
     * buttons are the receiver actions of the session config, at most three.
     */
    private NotificationCompat.Builder getMissedCallBuilder(Context context, CallConfig callConfig) {
        NotificationCompat.Builder builder = getBuilder(context, callConfig, R.string.sc_missed_label, false);
        MissedCallAction bodyAction = new MissedCallAction("missedCallNotificationBody", context.getString(R.string.sc_missed_label));
        builder.setContentIntent(getPendingIntent(context, getMissedCallIntent(context, callConfig, bodyAction)));

        List<MissedCallAction> actions = SCPubSubState.sessionConfig != null
                ? SCPubSubState.sessionConfig.getMissedCallReceiverActions() : null;
        if (actions != null) {
            for (int i = 0; i < actions.size() && i < Constants.MAX_MISSED_CALL_ACTION_BUTTONS; i++) {
                MissedCallAction action = actions.get(i);
                builder.addAction(0, action.getActionLabel(),
                        getPendingIntent(context, getMissedCallIntent(context, callConfig, action)));
            }
        }
        return builder;
    }

    private Intent getMissedCallIntent(Context context, CallConfig callConfig, MissedCallAction action) {
        Intent intent = CallNotificationActionReceiver.getIntent(context, "Missed", callConfig);
        intent.putExtra("missedCallNotificationAction", action.toJson().toString());
        return intent;
    }

    /**
     * Posts the kept notification of this type again, on the high-importance channel, e.g. when the
     * call screen goes to the background. The incoming notification is rebuilt by
     * IncomingCallNotificationHandler. Does nothing when no notification of the type was built.
     */
    public void rebuildNotification(Context context, String callType) {
        try {
            if ("incoming".equals(callType)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    IncomingCallNotificationHandler.getInstance(context).rebuildNotification(context);
                }
                return;
            }
            NotificationCompat.Builder builder = builders.get(callType);
            if (builder != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(SignedCallUtils.createNotificationChannel(context, NotificationManager.IMPORTANCE_HIGH));
                }
                notificationManager.notify(callType, getNotificationId(callType), builder.build());
                callNotificationStatus = callType;
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error while rebuilding the " + callType + " call notification: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void removeNotification(String callType) {
        notificationManager.cancel(callType, getNotificationId(callType));
        builders.remove(callType);
        if (callType.equals(callNotificationStatus)) {
            callNotificationStatus = null;
        }
    }

    /**
     * Removes a notification posted without a tag, like the incoming-call notification of
     * CallNotificationService on API 29 and 30.
     */
    public void removeNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    @Nullable
    public String getCallNotificationStatus() {
        return callNotificationStatus;
    }

    public PendingIntent getPendingIntent(Context context, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode++, intent, flags);
    }

    /**
     * Opens the call screen again, e.g. after it was left with the back button.
     */
    private PendingIntent getCallScreenIntent(Context context, CallConfig callConfig) {
        Intent intent = SignedCallActivity.getStartIntent(context, callConfig);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode++, intent, flags);
    }

    private static int getNotificationId(String callType) {
        switch (callType) {
            case "outgoing":
                return Constants.OUTGOING_CALL_NOTIFICATION_ID;
            case "ongoing":
                return Constants.ONGOING_CALL_NOTIFICATION_ID;
            case "incoming":
                return Constants.INCOMING_CALL_NOTIFICATION_ID;
            default:
                return Constants.MISSED_CALL_NOTIFICATION_ID;
        }
    }
}
