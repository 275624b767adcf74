package com.clevertap.android.signedcall.receivers;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.CallNotificationAction;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.CallDetails;
import com.clevertap.android.signedcall.models.MissedCallAction;
import com.clevertap.android.signedcall.models.MissedCallNotificationOpenResult;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.ui.SignedCallActivity;
import com.clevertap.android.signedcall.ui.SignedIncomingCallFragment;
import com.clevertap.android.signedcall.utils.CallNotificationHandler;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

/**
 * Handles taps on call notification actions and call-window buttons. Broadcasts without both
 * "actionType" and "callConfig" are ignored.
 */
public class CallNotificationActionReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance. It may be null when no call window has
     * set it.
     */
    private static CallNotificationAction callNotificationActionListener;
    /**
     * Guards against repeated Answer taps. While it is true, further Answer broadcasts do nothing.
     * This class only ever sets it to true.
     */
    public static Boolean isAnswerClicked = false;

    /**
     * Builds the broadcast that onReceive expects. The action name and call config travel as
     * extras under the keys read back below.
     */
    public static Intent getIntent(Context context, String actionType, CallConfig callConfig) {
        Intent intent = new Intent(context, CallNotificationActionReceiver.class);
        intent.putExtra("actionType", actionType);
        intent.putExtra("callConfig", callConfig);
        return intent;
    }

    public static void setCallNotificationActionListener(CallNotificationAction actionListener) {
        callNotificationActionListener = actionListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs before the extras are checked, so the tray is closed even for broadcasts that are
        // then ignored.
        closeNotificationTray(context);

        String actionType = intent.hasExtra("actionType") ? intent.getStringExtra("actionType") : null;
        CallConfig callConfig = intent.hasExtra("callConfig") ? intent.getParcelableExtra("callConfig") : null;

        if (actionType != null && callConfig != null) {
            switch (actionType) {
                case "Answer":
                    try {
                        if (isAnswerClicked == false) {
                            isAnswerClicked = true;

                            Intent callScreenIntent = SignedCallActivity.getStartIntent(context, callConfig);
                            // SINGLE_TOP with CLEAR_TOP reuses an existing call activity instead
                            // of stacking a new one.
                            callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // For API 28 and below, add the FLAG_ACTIVITY_NEW_TASK flag
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                                callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            // An incoming-call fragment means the call window is already open. The
                            // listener completes the answer there.
                            if (SignedIncomingCallFragment.getInstance() != null) {
                                // This check is added to prevent any chances of opening SignedCallActivity again from the Notification panel
                                launchCallingActivity(callScreenIntent);
                                callNotificationActionListener.onActionClick(actionType);
                            } else {
                                // This will facilitate joining an existing call if the broadcast was initiated from the foreground notification panel
                                callScreenIntent.setAction("callAnswer");
                                launchCallingActivity(callScreenIntent);
                            }
                        }
                    } catch (Exception exception) {
                        SignedCallAPI.getLogger()
                                .debug("[SignedCall]", "Error while answering the call: "+exception.getLocalizedMessage());
                        exception.printStackTrace();
                    }
                    break;
                case "Missed":
                    try {
                        // The missed-call notification is removed before the CTA is parsed, so it
                        // goes away even if parsing fails.
                        CallNotificationHandler.getInstance(context).removeNotification("missed");
                        if (intent.hasExtra("missedCallNotificationAction")) {
                            String missedCallCtaJsonString = intent.getStringExtra("missedCallNotificationAction");
                            if (missedCallCtaJsonString != null) {
                                MissedCallAction missedCallCta = MissedCallAction.fromJsonString(missedCallCtaJsonString);

                                MissedCallNotificationOpenResult result = new MissedCallNotificationOpenResult();
                                result.action = new MissedCallNotificationOpenResult.MissedCallNotificationAction();
                                result.action.actionID = missedCallCta.getActionId();
                                result.action.actionLabel = missedCallCta.getActionLabel();
                                result.callDetails = new CallDetails(callConfig);

                                onMissedCallActionClicked(context, result);
                            }
                        }
                    } catch (Exception exception) {
                        SignedCallAPI.getLogger()
                                .debug("[SignedCall]", "Error handling missed call notification CTA click: " + exception.getLocalizedMessage());
                        exception.printStackTrace();
                    }
                    break;
                case "Decline":
                    // No active VoIP call means there is nothing to decline, so the tap is
                    // dropped.
                    if (!DataStore.getInstance().isClientBusyOnVoIP()) {
                        // This means there is no call at all. The call may be disconnected.
                        return;
                    }
                    if(SignedIncomingCallFragment.getInstance()!=null && callNotificationActionListener != null) {
                        // This will facilitate declining the call if the broadcast was initiated from the incoming call window
                        callNotificationActionListener.onActionClick(actionType);
                    }else{
                        // This will facilitate declining the call if the broadcast was initiated from incoming call notification panel
                        SignedCallUtils.callDeclined(context);
                    }
                    break;
                /**
                 * This handles the case when,
                 * 1. Declining the outgoing call aka Hanging up
                 * 2. Hangup click from Ongoing Call Notification panel
                 */
                case "outgoingHangup":
                case "Hangup_Ongoing":
                    /**
                     * Will only be true when this broadcast is triggered from the outgoing call window
                     * Will be unassigned if this is triggered from the ongoing notification panel
                     */
                    if (callNotificationActionListener != null) {
                        callNotificationActionListener.onActionClick(actionType);
                    }
                    break; //exit switch
            }
        }

    }

    /**
     * Does nothing without a session config. The opened-handler callback only runs when a handler
     * is registered for the missed-call host.
     */
    private void onMissedCallActionClicked(Context context, MissedCallNotificationOpenResult result) {
        if ((SCPubSubState.sessionConfig) != null) {
            String missedCallHost = SCPubSubState.sessionConfig.getMissedCallReceiverHost();
            DataStore.getInstance()
                    .setMissedCallInitiatorHost(missedCallHost,  missedCallNotificationOpenedHandler-> {
                        if (missedCallNotificationOpenedHandler != null) {
                            missedCallNotificationOpenedHandler
                                    .onMissedCallNotificationOpened(context.getApplicationContext(), result);
                        }
                    });
        }
    }

    private void closeNotificationTray(Context context){
        // It closes the notification panel.
        // Doesn't close it on API level 31+.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Intent notificationTrayCloseIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(notificationTrayCloseIntent);
        }
    }

    /**
     * Prefers the stored context and falls back to the application context. If neither is an
     * Activity or an Application, nothing is launched.
     */
    private void launchCallingActivity(Intent intent){
        Object contextObj = DataStore.getInstance().getContext();
        if(contextObj == null){
            contextObj = DataStore.getInstance().getAppContext();
        }

        if(contextObj instanceof Activity){
            DataStore.getInstance().getContext().startActivity(intent);
        }else if(contextObj instanceof Application){
            // Outside an activity the call screen can only start in a new task, on every API level.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DataStore.getInstance().getAppContext().startActivity(intent);
        }
    }
}
