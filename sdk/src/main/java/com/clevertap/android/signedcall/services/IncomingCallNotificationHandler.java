/*
 * Builds the incoming call notification with Answer and Decline actions. A lazily created
 * singleton holds the NotificationManager and a map of action intents refilled on every request.
 * It also keeps the last builder made on API 26+, so rebuildNotification can repost it on a
 * high-importance channel. On API 26+ the channel depends on whether the app is in the background;
 * older versions use a builder without a channel. Both paths return null when the session config
 * or its branding is missing.
 */
package com.clevertap.android.signedcall.services;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SignedCallScreenBranding;
import com.clevertap.android.signedcall.receivers.CallNotificationActionReceiver;
import com.clevertap.android.signedcall.ui.SignedCallActivity;
import com.clevertap.android.signedcall.utils.CallNotificationHandler;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class IncomingCallNotificationHandler {

    private static IncomingCallNotificationHandler instance;

    /**
     * Fetched from the application context of the first getInstance caller only, and shared by all
     * later calls.
     */
    private static NotificationManager mNotificationManager;

    /**
     * Always holds the keys "Answer" and "Decline", overwritten on each request so they carry the
     * latest CallConfig. HashMap iteration order decides the order in which the two actions are
     * added.
     */
    private final Map<String, Intent> actionIntentMap = new HashMap<>();

    /**
     * Set only by buildNotification on API 26+. While it is null, rebuildNotification does
     * nothing.
     */
    private NotificationCompat.Builder notificationBuilder;

    private IncomingCallNotificationHandler() {
        // private constructor to avoid direct instantiation
    }

    /**
     * The context is used only on the first call, to fetch the NotificationManager.
     */
    public static IncomingCallNotificationHandler getInstance(Context ctx) {
        if (instance == null) {
            instance = new IncomingCallNotificationHandler();
            mNotificationManager = (NotificationManager) ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return instance;
    }

    public Notification getIncomingCallNotification(Context context, CallConfig callConfig) throws Exception {
        // The stored Answer intent is not read when building the actions; the Answer button gets
        // its own activity intent. Only the Decline entry's intent is used.
        actionIntentMap
                .put("Answer", CallNotificationActionReceiver.getIntent(context, "Answer", callConfig));
        actionIntentMap.put("Decline",
                CallNotificationActionReceiver.getIntent(context, "Decline", callConfig));
        return createNotification(context, callConfig);
    }

    /**
     * Reposts the last built notification after switching its channel to a high-importance one
     * from SignedCallUtils. Tagged and untagged posts count as different notifications to the
     * system.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void rebuildNotification(Context context) {
        if (notificationBuilder != null) {
            notificationBuilder.setChannelId(SignedCallUtils.createNotificationChannel(context, NotificationManager.IMPORTANCE_HIGH));
            // This covers API 29 and 30 only, where the post uses id 103 with no tag; every other
            // level uses the tag "incoming".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                mNotificationManager.notify(103, notificationBuilder.build());
            } else {
                mNotificationManager.notify("incoming", 103,
                        notificationBuilder.build());
            }
        }
    }

    private Notification createNotification(Context context, CallConfig callConfig) throws Exception {

        SignedCallSessionConfig signedCallSessionConfig = SignedCallAPI.getInstance()
                .getSignedCallConfig();
        // Returning null makes callers skip startForeground or notify.
        if (signedCallSessionConfig == null || signedCallSessionConfig.getBranding() == null) {
            SignedCallAPI.getLogger()
                    .debug("[SignedCall]",
                            "Signed Call config is not available to render the largeIcon over call notification");
            return null;
        }

        SignedCallScreenBranding branding = signedCallSessionConfig.getBranding();
        String largeIconPath = branding.getLogoUrl();

        // The current milliseconds are truncated to their low 32 bits, so the value can be
        // negative. It serves as the PendingIntent request code, so each new notification gets a
        // fresh request code.
        final int notificationId = (int) System.currentTimeMillis();

        int immutableFlag = 0;
        // FLAG_IMMUTABLE exists from API 23. FLAG_UPDATE_CURRENT makes a matching existing
        // PendingIntent take the new extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            immutableFlag = PendingIntent.FLAG_IMMUTABLE;
        }
        final int flagsLaunchPendingIntent = immutableFlag | PendingIntent.FLAG_UPDATE_CURRENT;

        Intent callScreenActivityIntent = getCallScreenIntent(context, callConfig, null);

        callScreenActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK is needed because the context may be a service or worker rather than an
        // activity. SINGLE_TOP reuses the call screen if it is already on top.
        callScreenActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, callScreenActivityIntent,
                flagsLaunchPendingIntent);

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // In the foreground the low-importance channel is used; in the background it is the
            // high-importance one.
            int channelImportance = NotificationManager.IMPORTANCE_LOW;
            if (SignedCallUtils.isAppInBackground()) {
                channelImportance = NotificationManager.IMPORTANCE_HIGH;
            }
            String notificationChannel = createChannel(channelImportance);
            notification = buildNotification(context, callConfig, notificationId, largeIconPath, pendingIntent,
                    flagsLaunchPendingIntent, notificationChannel);
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(SignedCallUtils.getSmallNotificationIcon(context))
                    .setContentTitle(callConfig.getCallContext())
                    .setContentText("Incoming voice call")
                    .setAutoCancel(false)
                    .setShowWhen(true)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, true)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setCategory(NotificationCompat.CATEGORY_CALL);

            for (String label : actionIntentMap.keySet()) {
                switch (label) {
                    case "Answer":
                        Intent callScreenActivityIntentWithAnswer = getCallScreenIntent(
                                context,
                                callConfig,
                                "callAnswer"
                        );
                        // The Answer intent shares the request code with the content intent but
                        // carries the action "callAnswer". Intent matching compares actions, so
                        // the two PendingIntents stay distinct.
                        callScreenActivityIntentWithAnswer.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent piAcceptIntent = PendingIntent.getActivity(
                                context,
                                notificationId,
                                callScreenActivityIntentWithAnswer,
                                flagsLaunchPendingIntent);

                        notificationBuilder.addAction(0,
                                SignedCallUtils.getForegroundTintedText(context, R.string.accept, R.color.green),
                                piAcceptIntent);
                        break;
                    case "Decline":
                        // Decline wraps the receiver intent stored in the map in a PendingIntent
                        // made by CallNotificationHandler.
                        PendingIntent piDeclineIntent = CallNotificationHandler.getInstance(context)
                                .getPendingIntent(context, actionIntentMap.get(label));
                        notificationBuilder.addAction(0,
                                SignedCallUtils.getForegroundTintedText(context, R.string.decline, R.color.red),
                                piDeclineIntent);
                        break;
                    default:
                        break;
                }
            }
            // A large icon is fetched only when the branding has a logo URL.
            if (largeIconPath != null) {
                notificationBuilder.setLargeIcon(SignedCallUtils.getNotificationBitmap(largeIconPath, true, context));
            }
            notification = notificationBuilder.build();
        }
        return notification;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private String createChannel(int channelImportance) {
        // Android keeps the importance of a channel once created, so two fixed channel ids carry
        // the high and low importance. Any importance other than LOW selects the high channel.
        NotificationChannel callInviteChannel = new NotificationChannel(
                "signed-call-channel-high-importance",
                "Background Voice Channel",
                NotificationManager.IMPORTANCE_HIGH);
        String channelId = "signed-call-channel-high-importance";
        if (channelImportance == NotificationManager.IMPORTANCE_LOW) {
            callInviteChannel = new NotificationChannel(
                    "signed-call-channel-low-importance",
                    "Foreground Voice Channel",
                    NotificationManager.IMPORTANCE_LOW);
            channelId = "signed-call-channel-low-importance";
        }
        // The channel is silent; ringing comes from the sound player that callers start on their
        // own.
        callInviteChannel.setSound(null, null);
        callInviteChannel.setLightColor(Color.GREEN);
        // Private lock-screen visibility hides the notification's content on a secure lock screen.
        callInviteChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(callInviteChannel);
        return channelId;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification buildNotification(Context context, CallConfig callConfig, int notificationId,
            String largeIconPath, PendingIntent pendingIntent, int flagsLaunchPendingIntent, String channelId)
            throws JSONException {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(callConfig.getCallContext())
                .setContentText("Incoming voice call")
                .setShowWhen(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(false)
                .setOngoing(true)
                .setSmallIcon(SignedCallUtils.getSmallNotificationIcon(context))
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true);
        for (String label : actionIntentMap.keySet()) {
            switch (label) {
                case "Answer":
                    Intent callScreenActivityIntentWithAnswer = getCallScreenIntent(
                            context,
                            callConfig,
                            "callAnswer"
                    );
                    callScreenActivityIntentWithAnswer.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent piAcceptIntent = PendingIntent.getActivity(
                            context,
                            notificationId,
                            callScreenActivityIntentWithAnswer,
                            flagsLaunchPendingIntent);
                    builder.addAction(0,
                            SignedCallUtils.getForegroundTintedText(context, R.string.accept, R.color.green),
                            piAcceptIntent);
                    break;
                case "Decline":
                    PendingIntent piDeclineIntent = CallNotificationHandler.getInstance(context)
                            .getPendingIntent(context, actionIntentMap.get(label));
                    builder.addAction(0,
                            SignedCallUtils.getForegroundTintedText(context, R.string.decline, R.color.red),
                            piDeclineIntent);
                    break;
                default:
                    break;
            }
        }
        builder.setLargeIcon(SignedCallUtils.getNotificationBitmap(largeIconPath, true, context));
        // The builder is kept so rebuildNotification can repost the same notification on another
        // channel.
        notificationBuilder = builder;
        return builder.build();
    }

    /**
     * A null action leaves the intent's action unset. The CallConfig is also added as a
     * "callConfig" extra through a Bundle.
     */
    private Intent getCallScreenIntent(Context context, CallConfig callConfig, @Nullable String action) {
        Intent callScreenActivityIntent = SignedCallActivity.getStartIntent(context, callConfig);
        if (action != null) {
            callScreenActivityIntent.setAction(action);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("callConfig", callConfig);

        callScreenActivityIntent.putExtras(bundle);
        return callScreenActivityIntent;
    }


}
