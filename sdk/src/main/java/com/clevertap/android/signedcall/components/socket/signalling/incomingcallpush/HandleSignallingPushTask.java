package com.clevertap.android.signedcall.components.socket.signalling.incomingcallpush;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import com.clevertap.android.sdk.CTXtensions;
import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.Constants;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.enums.CallStatus;
import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.events.SCSystemEvent;
import com.clevertap.android.signedcall.events.SCSystemEventInfo;
import com.clevertap.android.signedcall.fcm.FcmUtil;
import com.clevertap.android.signedcall.init.BaseUserProfileAuthenticationTask;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallEmitterDetails;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.services.CallNotificationService;
import com.clevertap.android.signedcall.services.CallNotificationWorkerTask;
import com.clevertap.android.signedcall.tasks.SCTaskCommand;
import com.clevertap.android.signedcall.ui.SignedCallActivity;
import com.clevertap.android.signedcall.ui.SignedIncomingCallFragment;
import com.clevertap.android.signedcall.utils.ActionCacheManager;
import com.clevertap.android.signedcall.utils.CallNotificationHandler;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;
import com.clevertap.android.signedcall.utils.SocketIOManager;
import com.clevertap.android.signedcall.utils.SoundPlayerUtils;

public class HandleSignallingPushTask implements ISignallingPushTask {
    private final SignallingChannel signallingChannel;
    private final CallConfig callConfig;
    private final SCPubSubEventService pubSubEventService;
    private Context context;
    private DataStore dataStore;
    private SCTaskCommand.OnCompleteListener onCompleteListener;

    public HandleSignallingPushTask(Context context, SignallingChannel signallingChannel,
            SCPubSubEventService pubSubEventService, CallConfig callConfig) {
        this.context = context;
        this.signallingChannel = signallingChannel;
        this.pubSubEventService = pubSubEventService;
        this.callConfig = callConfig;
        setup();
    }

    private void setup() {
        dataStore = DataStore.getInstance();
        dataStore.setAppContext(context);
    }

    @Override
    public void execute() {
        handleIncomingPush();
    }

    @Override
    public void handleIncomingPush() {
        try {
            SignedCallAPI.getLogger().debug("[SignedCall]",
                    String.format("Starts handling the incoming %s push", signallingChannel));
            switch (signallingChannel) {
                case SOCKET: {
                    // reset fcm call id when the nudge comes on socket.
                    FcmUtil.getInstance().resetExpiredCallId();
                    if (!didForceDecline()) {
                        SignedCallAPI.canProcessCallRequest = false;
                        SignedCallAPI.getLogger().debug("[SignedCall]",
                                "Processing the incoming " + signallingChannel + " push!");
                        processPush(signallingChannel);
                    }
                    break;
                }
                case FCM: {
                    BaseUserProfileAuthenticationTask refreshUserProfileTask = RefreshCachedUserProfileTask.get(context);
                    refreshUserProfileTask.setOnCompleteListener(completionObject -> {
                        //check for this call is not already handled by Socket
                        boolean isFcmCallExpired = FcmUtil.getInstance().isFcmCallExpired(callConfig);
                        if (!isFcmCallExpired) {
                            if (!didForceDecline()) {
                                SignedCallAPI.canProcessCallRequest = false;
                                SignedCallAPI.getLogger().debug("[SignedCall]",
                                        "processing the incoming " + signallingChannel + " push!");
                                processPush(signallingChannel);
                                //Connect to signalling channel
                                CleverTapInstanceConfig cleverTapConfig = SignedCallAPI.getInstance()
                                        .getCleverTapConfig();
                                if (cleverTapConfig != null) {
                                    Task<Void> task = CTExecutorFactory.executors(cleverTapConfig)
                                            .postAsyncSafelyTask();
                                    task.execute("sendConnectionRequestToSignallingChannel", () -> {
                                        SignedCallUtils.connectToSigSock(context, SCPubSubState.sessionConfig);
                                        return null;
                                    });
                                }
                            }
                        } else {
                            SignedCallAPI.getLogger().debug("[SignedCall]",
                                    "Fcm call already ended, stop processing further!");
                        }
                    });
                    refreshUserProfileTask.execute();
                    break;
                }
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]",
                    "Failed to process the " + signallingChannel + " push payload: " + Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    private void processPush(SignallingChannel signallingChannel) {
        try {
            SCPubSubState.callConfig = callConfig;
            dataStore.setClientBusyOnVoIP(true);
            SignedCallUtils.lightUpScreen(context);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                CallNotificationHandler.getInstance(context).showCallNotification(context, callConfig,
                        "incoming");
                SoundPlayerUtils.getSoundPlayer().startAudio(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Configuration config = new Configuration.Builder()
                        .setJobSchedulerJobIdRange(0, 1000)
                        .build();
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(CallNotificationWorkerTask.class)
                        .addTag("incomingCallWorkerTask")
                        .setExpedited(OutOfQuotaPolicy.DROP_WORK_REQUEST)
                        .build();
                WorkManager.getInstance(context).enqueue(workRequest);
            } else {
                context = context != null ? context
                        : SignedCallAPI.getInstance().getCoreState().getContext();
                Intent incomingCallNotificationIntent = CallNotificationService.getIntent(context,
                        callConfig);
                context.startForegroundService(incomingCallNotificationIntent);
            }
            startCallSetupPhase(callConfig);
            boolean canLaunchCallActivity = !SignedCallUtils.isAppInBackground();
            if (canLaunchCallActivity) {
                Intent callScreenIntent = SignedCallActivity.getStartIntent(context, callConfig);
                callScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(callScreenIntent);
            }
            startIncomingCallTimer(context);
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]",
                    "Error handling the " + signallingChannel + " push payload: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private boolean didForceDecline() {
        String callId = callConfig.getCallId();
        String callContext = callConfig.getCallContext();
        SCSystemEventInfo dcSystemEventInfo = new SCSystemEventInfo
                .Builder(callId, callContext)
                .build();
        SignedCallAPI.getInstance().pushSCSystemEvent(SCSystemEvent.SC_INCOMING, dcSystemEventInfo);
        pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig,
                VoIPCallStatus.CALL_IS_PLACED);
        // check if we can handle it
        if (!SignedCallAPI.getInstance().canProcessCallRequest()) {
            forceDeclineWithReason(context, callConfig, CallStatus.DeclineReason.USER_BUSY);
            return true;
        }
        // check for notification permission
        String notificationChannelId = SignedCallUtils.createNotificationChannel(context, null);
        if (!CTXtensions.isNotificationChannelEnabled(context, notificationChannelId)) {
            forceDeclineWithReason(context, callConfig, CallStatus.DeclineReason.NOTIFICATIONS_DISABLED);
            return true;
        }
        // check for invalid cuid
        String toCuid = callConfig.getTo().getCuid();
        String loggedInCuid = SCPubSubState.sessionConfig.getCuid();
        if (!toCuid.equals(loggedInCuid)) {
            forceDeclineWithReason(context, callConfig, CallStatus.DeclineReason.INVALID_CUID);
            return true;
        }
        if (isMicrophonePermissionBlocked()) {
            forceDeclineWithReason(context, callConfig, CallStatus.DeclineReason.MICROPHONE_PERMISSION_NOT_GRANTED);
            return true;
        }
        // check for line busy
        if (dataStore.isClientBusyOnVoIP() || SignedCallUtils.isClientBusyOnPstn(context)) {
            forceDeclineWithReason(context, callConfig, CallStatus.DeclineReason.USER_BUSY);
            return true;
        }
        return false;
    }

    private boolean isMicrophonePermissionBlocked() {
        boolean result = false;
        int microphonePermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO);
        if (microphonePermission == PackageManager.PERMISSION_GRANTED) {
            // User has granted microphone; reset denial flags
            SCStorageHelper.remove(context, "isMicrophonePermissionDenied");
            SCStorageHelper.remove(context, "signed_call_never_ask_again");
        } else if (microphonePermission == PackageManager.PERMISSION_DENIED) {
            // Check if the user has selected "Never Ask Again"
            result = SCStorageHelper.getBoolean(context, "signed_call_never_ask_again", false);
        }
        return result;
    }

    @Override
    public void forceDeclineWithReason(@NonNull Context context, @NonNull CallConfig callConfig,
            @NonNull CallStatus.DeclineReason declineReason) {
        SignedCallAPI.getLogger().debug("[SignedCall]",
                "Forcefully declining the call due to " + declineReason.getReason());
        pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig,
                VoIPCallStatus.fromDeclineReason(declineReason));
        // emit decline event
        SCCallEmitterDetails callDetails = SCCallEmitterDetails.createInstance(callConfig);
        callDetails.setDeclineReason(declineReason);
        pubSubEventService.publish(SCPubSubEvent.EMIT_DECLINE, callDetails);

        if (!SocketIOManager.isSocketConnected()) {
            ActionCacheManager actionCacheManger = ActionCacheManager.getInstance();
            actionCacheManger.setDeclined(true, callConfig);
            actionCacheManger.setDeclineReason(declineReason.getReason());
        }

    }

    private void startIncomingCallTimer(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                CountDownTimer incomingTimer = new CountDownTimer(Constants.INCOMING_CALL_TIMER_DURATION, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // no op
                    }

                    public void onFinish() {
                        try {
                            SoundPlayerUtils.getSoundPlayer().stopAudio(context);
                            SoundPlayerUtils.getSoundPlayer().releaseAudio();
                            callMissed(context);
                            if (context != null) {
                                SignedIncomingCallFragment incomingCallFragment = SignedIncomingCallFragment.getInstance();
                                if (incomingCallFragment != null) {
                                    incomingCallFragment.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            SignedCallAPI.getLogger().debug("[SignedCall]",
                                    "Error when the incoming call timer is finished: " + e.getLocalizedMessage());
                            e.printStackTrace();
                        }
                    }
                }.start();
                DataStore.getInstance().setIncomingTimer(incomingTimer);
            } catch (Exception e) {
                SignedCallAPI.getLogger().debug("[SignedCall]",
                        "Failure to start the incoming call timer: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        });
    }

    private void callMissed(Context context) {
        try {
            SCCallEmitterDetails callData =
                    SCCallEmitterDetails.createInstance(callConfig);
            if (pubSubEventService != null) {
                pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig,
                        VoIPCallStatus.CALL_MISSED);
                pubSubEventService.publish(SCPubSubEvent.EMIT_MISS, callData);
            }
            SignedCallUtils.dismissIncomingCallNotification(context);
            CallNotificationHandler.getInstance(context)
                    .showCallNotification(context, callConfig, "missed");
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]",
                    "Not able fire the miss event: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void startCallSetupPhase(@NonNull CallConfig callConfig) {
        if (pubSubEventService != null) {
            pubSubEventService.publish(SCPubSubEvent.ON_CALL_SETUP_PHASE, callConfig);
        }
    }

    @Override
    public void setOnCompleteListener(SCTaskCommand.OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
}
