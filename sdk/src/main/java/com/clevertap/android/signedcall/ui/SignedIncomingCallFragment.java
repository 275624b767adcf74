/*
 * Runs the incoming-call screen. It fills the view with the call context and branding, animates
 * the accept and decline buttons, and answers only after the microphone permission is granted,
 * plus read-phone-state when the session config asks for it. Answering reports the status, emits
 * the answer event and swaps to the ongoing screen. Declining and remote cancellation both stop
 * the ringing audio and timer and close the screen. A static weak reference exposes the live
 * fragment from onViewCreated until onDestroy, and the isFinishing flag and
 * SCPubSubState.isAnswered decide in onStop whether the incoming notification is rebuilt.
 */
package com.clevertap.android.signedcall.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.clevertap.android.sdk.CleverTapInstanceConfig;
import com.clevertap.android.sdk.task.CTExecutorFactory;
import com.clevertap.android.sdk.task.Task;
import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCCallStateManager;
import com.clevertap.android.signedcall.enums.CallStatus;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.fcm.FcmUtil;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.CallNotificationAction;
import com.clevertap.android.signedcall.interfaces.ICallStatus;
import com.clevertap.android.signedcall.models.SCCallEmitterDetails;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.services.IncomingCallNotificationHandler;
import com.clevertap.android.signedcall.utils.CallScreenUtil;
import com.clevertap.android.signedcall.utils.SignedCallUtils;
import com.clevertap.android.signedcall.utils.SocketIOManager;
import com.clevertap.android.signedcall.utils.SoundPlayerUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives remote cancellation through the status-handler interface, permission results through
 * the permission callback, and notification button clicks through onActionClick.
 */
public class SignedIncomingCallFragment extends SignedCallBaseFragment implements ICallStatus.IncomingCallStatusHandler, ActivityCompat.OnRequestPermissionsResultCallback, CallNotificationAction {

    public static AudioManager.OnAudioFocusChangeListener afChangeListener;
    /**
     * Held weakly so the static field does not keep a destroyed fragment alive; it is null before
     * the first onViewCreated and after onDestroy.
     */
    private static WeakReference<SignedIncomingCallFragment> instance;
    private View view;
    private ImageView ivDecline;
    private ImageView ivAccept;
    private ImageView ivLogo;
    private View rootViewBackground;
    private TextView tvContext;
    private String callContext;
    private TextView tvCallScreenLabel;
    private TextView tvPoweredBy;

    /**
     * Returns null both when no instance has been registered and when the referenced fragment has
     * already been collected.
     */
    public static SignedIncomingCallFragment getInstance() {
        if (instance == null) {
            return null;
        } else {
            return instance.get();
        }
    }

    /**
     * Only acts when an activity is attached; setting isFinishing makes onStop skip rebuilding the
     * incoming notification while the task closes.
     */
    public void dismiss() {
        if (activity !=null) {
            activity.finishAndRemoveTask();
            isFinishing = true;
        }
    }

    @Override
    int getFragmentView() {
        return R.layout.fragment_signed_call_incoming_screen;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = new WeakReference<>(this);
        this.view = view;
        // The "incoming" tag is the same string used for notifications and closeScreen here, so
        // later code can tell which call screen is showing.
        dataStore.setFragmentTag("incoming");

        // Back press subscribes to incoming-screen events and finishes the task without declining
        // the call, so the call stays unanswered after the screen is gone.
        handleBackPress(() -> {
            backButtonManager.subscribeToIncomingScreenEvents();
            activity.finishAndRemoveTask();
        });

        // When the screen is shown again after a back-press dismissal, that subscription is
        // dropped, since the screen itself handles the call again.
        if (SCCallStateManager.wasDismissedFromBackPress()) {
            backButtonManager.unSubscribeToIncomingScreenEvents();
        }

        // Order matters: views must be bound before updateUI touches them, and setup must run
        // first so callContext is filled before it is shown.
        initViews();
        setup();
        updateUI();
        ivAccept.setOnClickListener(v -> onAcceptClick());
        ivDecline.setOnClickListener(v -> callDeclined(null));
        // Runs last so that an automatic accept finds the views bound and the listeners in place.
        processIfCallPickedViaActionBtn();
    }

    /**
     * If the screen was opened with the answer extra set, for example from a notification's answer
     * action, it accepts at once. Only a non-null value under the call_answer key counts.
     */
    private void processIfCallPickedViaActionBtn() {
        Bundle extras = getArguments();
        if (extras == null) {
            return;
        }
        if (extras.getString(activity.getString(R.string.call_answer)) != null) {
            onAcceptClick();
        }
    }

    private void setup() {
        super.setup(this);

        // When callConfig is null, callContext stays null and setText(null) leaves the context
        // label empty.
        if (callConfig != null) {
            callContext = callConfig.getCallContext();
        }
    }

    @Override
    void initViews() {
        ivDecline = view.findViewById(R.id.iv_decline);
        ivAccept = view.findViewById(R.id.iv_accept);
        tvContext = view.findViewById(R.id.tv_callContext);
        ivLogo = view.findViewById(R.id.iv_brand_logo);
        tvCallScreenLabel = view.findViewById(R.id.tv_callScreen_label);
        rootViewBackground = view.findViewById(R.id.root_view_background);
        tvPoweredBy = view.findViewById(R.id.tv_poweredBy);
    }

    private void updateUI() {
        tvContext.setText(callContext);
        // One Animation instance drives both buttons and repeats without end.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        animation.setRepeatCount(Animation.INFINITE);
        ivAccept.startAnimation(animation);
        ivDecline.startAnimation(animation);
        setBranding();
    }

    /**
     * Decision path: below API 23 runtime permissions are not needed, so the call is processed
     * directly. Otherwise a missing RECORD_AUDIO is requested with code 1000. If audio is granted
     * but the session config wants read-phone-state and it is missing, code 1001 is requested.
     * Otherwise the call is processed now. Requested codes resume in onRequestPermissionsResult.
     */
    private void onCallPicked() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // ask for microphone permission
                String[] mandatoryPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
                if (!SignedCallUtils.hasPermissions(getContext(), mandatoryPermissions)) {
                    requestPermissions(mandatoryPermissions, 1000);
                } else {
                    // check if config.canPromptReceiverReadPhoneStatePermission is enabled and if yes,
                    // again ask for read-phone-state permission
                    if (SCPubSubState.sessionConfig.canPromptReceiverReadPhoneStatePermission() && !SignedCallUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
                    } else {
                        processCallPicked();
                    }
                }
            } else {
                processCallPicked();
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Problem occurred while picking up the call: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Order: report ANSWERED, mark lifecycle progress, switch the notification to "ongoing", stop
     * the timer and audio, and emit the answer. It then flags the call as answered, removes the
     * incoming notification and swaps to the ongoing fragment. Any exception is only logged, which
     * leaves the remaining steps undone.
     */
    private void processCallPicked() {
        try {
            publishVoIPCallStatus(VoIPCallStatus.CALL_ANSWERED);
            voIPCallLifecycleHandler.onCallProgress();

            callNotificationHandler.showCallNotification(context, callConfig, "ongoing");

            if (dataStore.getIncomingTimer() != null) {
                dataStore.getIncomingTimer().cancel();
            }
            freeResources();
            callAccepted();
            // With isAnswered set, a later onStop does not rebuild the incoming-call notification
            // over the ongoing one.
            SCPubSubState.setIsAnswered(true);
            SignedCallUtils.dismissIncomingCallNotification(activity);

            updateViewFragment("ongoing", callConfig);
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error occurred post microphone permission is granted: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * CallScreenUtil receives the views keyed by these exact names. The user image comes from
     * getUserImage("incoming", false).
     */
    @Override
    void setBranding() {
        Map<String, View> brandingViewParams = new HashMap<>();
        brandingViewParams.put("ivLogo", ivLogo);
        brandingViewParams.put("rootViewBackground", rootViewBackground);
        brandingViewParams.put("tvContext", tvContext);
        brandingViewParams.put("tvCallScreenLabel", tvCallScreenLabel);
        brandingViewParams.put("tvPoweredBy", tvPoweredBy);

        CallScreenUtil.setBranding(getContext(), config, brandingViewParams, CallScreenUtil.SCCallScreenType.INCOMING,
                getUserImage("incoming",false));
    }

    /**
     * For code 1000, only the RECORD_AUDIO entry is examined. If granted, the call goes through
     * the same read-phone-state check as onCallPicked; if denied, it follows the denied flow. When
     * the arrays are empty, for example because the request was interrupted, nothing happens and
     * the call keeps ringing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        try {
            if (requestCode == 1000) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            // check if config.canPromptReceiverReadPhoneStatePermission is enabled and if yes,
                            // again ask for read-phone-state permission
                            if (SCPubSubState.sessionConfig.canPromptReceiverReadPhoneStatePermission()) {
                                if (!SignedCallUtils.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
                                } else {
                                    processCallPicked(); // read-phone-state is already granted
                                }
                            } else {
                                processCallPicked(); // process the Call-Picked flow
                            }
                        } else {
                            // process microphone permission denied result
                            processMicrophonePermissionDeniedResult();
                        }
                    }
                }
            } else if (requestCode == 1001) {
                // Code 1001 proceeds whatever the grant result, because read-phone-state is
                // optional for answering.
                processCallPicked(); // returning here with or without read-phone-state permission we process the Call-Picked flow
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error in microphone permission handling: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen resumed after the FCM call has expired is handled like a remote cancel: a
        // missed-call notification is shown and the screen closes.
        boolean isFcmCallExpired = FcmUtil.getInstance().isFcmCallExpired(callConfig);
        if (isFcmCallExpired) {
            onCancel();
        }
    }

    /**
     * Without a CleverTap config, it declines at once on the current thread. Otherwise it runs on
     * an IO task. Example: on the first denial the rationale flag is true, so
     * isMicrophonePermissionDenied is stored. On a later denial with the rationale flag false and
     * the stored flag true, signed_call_never_ask_again is stored. If both are false, nothing is
     * stored. Each path that does not throw declines with MICROPHONE_PERMISSION_NOT_GRANTED.
     */
    private void processMicrophonePermissionDeniedResult() {
        final CleverTapInstanceConfig cleverTapInstanceConfig = SignedCallAPI.getInstance().getCleverTapConfig();
        if (cleverTapInstanceConfig == null) { // dev has not initialized CleverTapAPI
            SignedCallAPI.getLogger().debug("[SignedCall]", "cleverTapInstanceConfig is null, can't process the microphone permission denied result!");
            callDeclined(CallStatus.DeclineReason.MICROPHONE_PERMISSION_NOT_GRANTED);
            return;
        }
        // process the microphone permission denied result in background
        Task<Void> task = CTExecutorFactory.executors(cleverTapInstanceConfig).ioTask();
        task.execute("processPermissionDeniedResult", () -> {
            try {
                boolean isPermissionFirstTimeDenied = shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
                // This stored value is read before the first-denial branch may write it, so a
                // single denial cannot set both flags in one pass.
                boolean isPermissionSecondTimeDenied = SCStorageHelper.getBoolean(appContext, "isMicrophonePermissionDenied", false);
                if (isPermissionFirstTimeDenied) {
                    SCStorageHelper.putBoolean(appContext, "isMicrophonePermissionDenied", true);
                } else if (isPermissionSecondTimeDenied) {
                    SCStorageHelper.putBoolean(appContext, "signed_call_never_ask_again", true);
                }
                callDeclined(CallStatus.DeclineReason.MICROPHONE_PERMISSION_NOT_GRANTED);
            } catch (Exception e) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "failed to process microphone permission's denied result: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
            return null;
        });
    }

    /**
     * The answer is emitted only when the pub/sub service exists. When the socket is down, the
     * answered state is also recorded in the action cache for this callConfig.
     */
    public void callAccepted() {
        try {
            if (pubSubEventService != null) {
                final SCCallEmitterDetails callData = SCCallEmitterDetails.createInstance(callConfig);
                pubSubEventService.publish(SCPubSubEvent.EMIT_ANSWER, callData);
            }
            if (!SocketIOManager.isSocketConnected()) {
                actionCacheManager.setAnswered(true, callConfig);
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error in handling when call is answered: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * A null reason means a plain decline from the button or a notification action. The finally
     * block reports the status, frees the audio and closes the screen even when building or
     * publishing the event throws.
     */
    public void callDeclined(CallStatus.DeclineReason declineReason) {
        try {
            final SCCallEmitterDetails callData = SCCallEmitterDetails.createInstance(callConfig);
            if (declineReason != null) {
                callData.setDeclineReason(declineReason);
            }
            pubSubEventService.publish(SCPubSubEvent.EMIT_DECLINE, callData);
            // While the socket is down, the decline and its reason string are kept in the action
            // cache as well as published.
            if (!SocketIOManager.isSocketConnected()) {
                actionCacheManager.setDeclined(true, callConfig);
                if (declineReason != null) {
                    actionCacheManager.setDeclineReason(declineReason.getReason());
                }
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error in handling when call is declined: " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            publishVoIPCallStatus(VoIPCallStatus.fromDeclineReason(declineReason));
            freeResources();
            closeScreen("incoming");
        }
    }

    /**
     * Called when the caller ends the call before it is answered. isFinishing is set first so the
     * onStop triggered by closing does not rebuild the incoming notification, which is replaced by
     * a "missed" one.
     */
    @Override
    public void onCancel() {
        try {
            isFinishing = true;
            freeResources();
            callNotificationHandler.showCallNotification(context, callConfig, "missed");
            closeScreen("incoming");
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error in handling when call is cancelled from Initiator's end: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, getInstance returns null until another incoming screen creates its view.
        instance = null;
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // re-build the existing notification shown for incoming-call
            if (!SCPubSubState.isAnswered && !isFinishing) {
                // we are on background and the call is still not answered/rejected/in-progress,
                // so update the incoming-call notification

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    if (callNotificationHandler != null) {
                        callNotificationHandler.rebuildNotification(context, "incoming");
                    }
                } else {
                    IncomingCallNotificationHandler.getInstance(context).rebuildNotification(context);
                }
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception while updating the details on call-notification: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shared by the answer, decline and cancel paths, so each of them stops the ringing.
     */
    private void freeResources() {
        // Playback is stopped before the player is released; the ringing timer stops with it.
        SoundPlayerUtils.getSoundPlayer().stopAudio(context);
        SoundPlayerUtils.getSoundPlayer().releaseAudio();
        if (dataStore.getIncomingTimer() != null) {
            dataStore.getIncomingTimer().cancel();
        }
    }

    /**
     * Notification buttons send the literal strings "Answer" and "Decline". A null or any other
     * action is ignored.
     */
    @Override
    public void onActionClick(String action) {
        if (action != null) {
            switch (action) {
                case "Answer":
                    onAcceptClick();
                    break;

                case "Decline":
                    callDeclined(null);
                    break;
            }
        }
    }

    /**
     * Button taps, notification actions and the answer extra all pass through here, so each one
     * gets the same permission checks.
     */
    private void onAcceptClick() {
        onCallPicked();
    }

    /**
     * Each status report carries the current callConfig, so it is tied to this call.
     */
    private void publishVoIPCallStatus(VoIPCallStatus callStatus) {
        pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig, callStatus);
    }


}
