package com.clevertap.android.signedcall.ui;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCCallStateManager;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.CallNotificationAction;
import com.clevertap.android.signedcall.interfaces.ICallStatus;
import com.clevertap.android.signedcall.models.SCCallEmitterDetails;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.utils.CallScreenUtil;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;
import com.clevertap.android.signedcall.utils.SocketIOManager;
import com.clevertap.android.signedcall.utils.SoundPlayerUtils;
import com.clevertap.android.signedcall.utils.VibrateUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Outgoing call screen. While shown it is the DataStore's outgoing status handler, so decline,
 * miss and answer callbacks land here.
 */
public class SignedOutgoingCallFragment extends SignedCallBaseFragment
        implements ICallStatus.OutgoingCallStatusHandler, CallNotificationAction {

    /**
     * Weak so the static field never keeps a destroyed fragment alive. Set in onViewCreated, and
     * get() returns null once the fragment is collected.
     */
    private static WeakReference<SignedOutgoingCallFragment> instance;

    public static SignedOutgoingCallFragment getInstance() {
        return instance.get();
    }

    /**
     * isFinishing is set only when an activity exists. onStop reads it to avoid rebuilding the
     * outgoing notification for a screen that is closing itself.
     */
    public void dismiss() {
        if (activity != null) {
            activity.finishAndRemoveTask();
            isFinishing = true;
        }
    }

    private ImageView ivHangup;
    private ImageView ivLogo;
    private TextView tvContext;
    private TextView tvCallStatus;
    private TextView tvCallScreenLabel;
    private View rootViewBackground;
    private TextView tvPoweredBy;
    private TextView tvCalleeBusy;

    /**
     * Both values are milliseconds: the busy message stays 5 s and the declined or missed label 2
     * s before the screen closes.
     */
    private final int BUSY_MESSAGE_COUNTDOWN_TIME = 5000;
    private final int CALL_STATUS_COUNTDOWN_TIME = 2000;
    private final String LABEL_CALL_DECLINED = "Declined";
    private final String LABEL_CALL_MISSED = "Missed";
    DataStore dataStore = DataStore.getInstance();
    private String callContext;
    private VibrateUtils vibrator;

    @Override
    int getFragmentView() {
        return R.layout.fragment_signed_call_outgoing_screen;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        instance = new WeakReference<>(this);
        dataStore.setFragmentTag("outgoing");

        // On back press the back button manager subscribes to outgoing events so they are still
        // handled after the screen closes. Clearing the handler stops callbacks reaching this
        // fragment.
        handleBackPress(() -> {
            backButtonManager.subscribeToOutgoingScreenEvents();
            activity.finishAndRemoveTask();
            dataStore.setOutgoingCallStatusHandler(null);
        });
        // Coming back after a back-press dismissal, this screen handles the events again, so the
        // back button manager stops listening.
        if (SCCallStateManager.wasDismissedFromBackPress()) {
            backButtonManager.unSubscribeToOutgoingScreenEvents();
        }
        // Order matters: views must be bound and callContext read in setup before updateUI writes
        // to tvContext.
        initViews();
        setup();
        updateUI();
        ivHangup.setOnClickListener(v -> cancelCall());
    }

    @Override
    void initViews() {
        View view = getView();
        if (view != null) {
            ivHangup = view.findViewById(R.id.iv_decline);
            tvContext = view.findViewById(R.id.tv_callContext);
            tvCallStatus = view.findViewById(R.id.tv_callStatus);
            rootViewBackground = view.findViewById(R.id.root_view_background);
            tvCallScreenLabel = view.findViewById(R.id.tv_callScreen_label);
            tvCalleeBusy = view.findViewById(R.id.tv_busy_state);
            ivLogo = view.findViewById(R.id.iv_brand_logo);
            tvPoweredBy = view.findViewById(R.id.tv_poweredBy);
        }
    }

    /**
     * Any exception is only logged, so a failure part way leaves later steps undone, such as
     * handler registration or the ringtone. With no callConfig, callContext stays null.
     */
    private void setup() {
        super.setup(this);
        try {
            if (callConfig != null) {
                callContext = callConfig.getCallContext();
            }
            dataStore.setOutgoingCallStatusHandler(this);
            vibrator = VibrateUtils.getInstance(context);
            SoundPlayerUtils.getSoundPlayer().playOutgoingRingtone(getContext(), R.raw.sc_outgoing_tone);
        } catch (Exception e) {
            SignedCallAPI.getLogger()
                    .debug("[SignedCall]",
                            "Exception while parsing the call info: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void updateUI() {
        tvContext.setText(callContext);
        setBranding();
    }

    /**
     * The finally block always reports CALL_CANCELLED, stops the tone and closes the screen, even
     * when building or emitting the cancel throws.
     */
    public void cancelCall() {
        try {
            SCCallEmitterDetails callData = SCCallEmitterDetails.createInstance(callConfig);
            pubSubEventService.publish(SCPubSubEvent.EMIT_CANCEL, callData);
            // With the socket down, a call that was already placed has its cancel cached so it can
            // be emitted later.
            if (!SocketIOManager.isSocketConnected() && callConfig.didCallPlaceSuccessfully()) {

                actionCacheManager.setCancelled(true, callConfig);
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger()
                    .debug("[SignedCall]",
                            "Exception while cancelling the outgoing call: " + e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            pubSubEventService.publish(
                    SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig,
                    VoIPCallStatus.CALL_CANCELLED
            );

            releaseResources();
            closeScreen("outgoing");
        }
    }

    /**
     * The sound is stopped only while a context is attached.
     */
    private void releaseResources() {
        if (context != null) {
            SoundPlayerUtils.getSoundPlayer().stopSound();
        }
    }

    @Override
    void setBranding() {
        Map<String, View> brandingViewParams = new HashMap<>();
        brandingViewParams.put("ivLogo", ivLogo);
        brandingViewParams.put("rootViewBackground", rootViewBackground);
        brandingViewParams.put("tvContext", tvContext);
        brandingViewParams.put("tvCallScreenLabel", tvCallScreenLabel);
        brandingViewParams.put("tvPoweredBy", tvPoweredBy);
        brandingViewParams.put("tvCallStatus", tvCallStatus);

        CallScreenUtil.setBranding(getContext(), config, brandingViewParams, CallScreenUtil.SCCallScreenType.OUTGOING,
                getUserImage("outgoing", true));

    }

    /**
     * The outgoing notification is removed first. After countDownTime ms the status is reported
     * and the screen is closed. onTick is empty, so the 1000 ms interval has no effect.
     */
    private void startEndTimer(int countDownTime, boolean isBusyHandlingTimer, VoIPCallStatus callStatus) {
        if (callNotificationHandler != null) {
            callNotificationHandler.removeNotification("outgoing");
        }
        // CountDownTimer posts to the creating thread's looper. Callers reach this from
        // runOnUiThread.
        new CountDownTimer(countDownTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    pubSubEventService.publish(
                            SCPubSubEvent.REPORT_VOIP_CALL_STATUS, callConfig,
                            callStatus
                    );
                    // Only the busy path started the blink animation, busy flag and vibration, so
                    // only it undoes them.
                    if (isBusyHandlingTimer) {
                        tvCalleeBusy.clearAnimation();
                        dataStore.setCalleBusyOnAnotherCall(false);
                        stopVibration();
                    }

                    closeScreen("outgoing");
                    // The lifecycle handler learns of the end only after the screen is closed.
                    voIPCallLifecycleHandler.onCallEndedPhase();
                } catch (Exception e) {
                    SignedCallAPI.getLogger()
                            .debug("[SignedCall]",
                                    "Exception while displaying the end timer details: " + e.getLocalizedMessage());
                    e.printStackTrace();

                }

            }

        }.start();
    }

    private void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The busy vibration repeats until cancelled, so it is stopped when the view goes
            // away.
            stopVibration();
        } catch (Exception e) {
            SignedCallAPI.getLogger()
                    .debug(
                            "[SignedCall]",
                            "Error while releasing the occupied resources: " + e
                                    .getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * The callback may arrive off the main thread, hence the hop. Without an activity nothing is
     * shown, no timer runs and no status is reported.
     */
    @Override
    public void onDecline(VoIPCallStatus callStatus) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                try {
                    releaseResources();
                    if (dataStore.isCalleBusyOnAnotherCall()) {
                        tvCalleeBusy.setVisibility(View.VISIBLE);
                        tvCalleeBusy.setAnimation(SignedCallUtils.getAlphaAnimator());
                        startEndTimer(BUSY_MESSAGE_COUNTDOWN_TIME, true, callStatus);
                        vibrate();
                    } else {
                        tvCallStatus.setText(LABEL_CALL_DECLINED);
                        startEndTimer(CALL_STATUS_COUNTDOWN_TIME, false, callStatus);
                    }
                } catch (Exception e) {
                    SignedCallAPI.getLogger()
                            .debug(
                                    "[SignedCall]",
                                    "Exception when outgoing call is declined: " + e
                                            .getLocalizedMessage());
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onMiss() {
        if (activity == null) {
            return;
        }
        // The finally block stops the tone even if updating the label or starting the timer fails.
        activity.runOnUiThread(() -> {
            try {
                if (activity != null && appContext != null) {
                    callNotificationHandler.removeNotification("ongoing");

                }
                tvCallStatus.setText(LABEL_CALL_MISSED);
                startEndTimer(CALL_STATUS_COUNTDOWN_TIME, false, VoIPCallStatus.CALL_MISSED);
            } catch (Exception e) {
                SignedCallAPI.getLogger()
                        .debug("[SignedCall]",
                                "Exception when outgoing call is missed: " + e.getLocalizedMessage());
                e.printStackTrace();
            } finally {
                SoundPlayerUtils.getSoundPlayer().stopSound();
            }

        });
    }

    /**
     * Moving to the ongoing screen needs RECORD_AUDIO plus an activity and app context. Otherwise
     * the screen just closes.
     */
    @Override
    public void onAnswer() {
        try {
            final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
            if (activity != null && appContext != null
                    && SignedCallUtils.hasPermissions(appContext, PERMISSIONS)) {
                activity.runOnUiThread(() -> {
                    try {
                        callNotificationHandler.removeNotification("outgoing");

                        if (context != null) {
                            callNotificationHandler
                                    .showCallNotification(context, callConfig,
                                            "ongoing"
                                    );
                        }
                        // Set before switching screens. onStop checks it so no outgoing
                        // notification is rebuilt for an answered call.
                        SCPubSubState.setIsAnswered(true);
                        updateViewFragment("ongoing", callConfig);
                    } catch (Exception e) {
                        SignedCallAPI.getLogger()
                                .debug("[SignedCall]",
                                        "Error when an outgoing call is answered: " + e
                                                .getLocalizedMessage());
                        e.printStackTrace();
                    }
                });
            } else {
                closeScreen("outgoing");
            }
            // Runs in both branches, right after the UI work is posted, so it can run before that
            // work.
            releaseResources();
        } catch (Exception e) {
            SignedCallAPI.getLogger()
                    .debug("[SignedCall]",
                            "Error when an outgoing call is answered: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void vibrate() {
        // A leading 0 ms delay, then eight 100 ms pulses each followed by 500 ms: one cycle is 8 ×
        // 600 = 4800 ms. That is just under the 5000 ms busy timer.
        long[] pattern = new long[]{0, 100, 500, 100, 500, 100, 500, 100, 500, 100, 500, 100, 500, 100, 500, 100, 500};
        if (vibrator != null) {
            vibrator.vibrate(pattern, 0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // When the screen leaves the foreground while still ringing, the outgoing notification
            // is rebuilt so the call stays reachable. The null check guards the equals call.
            if (!SCPubSubState.isAnswered && !isFinishing
                    && callNotificationHandler.getCallNotificationStatus() != null
                    && callNotificationHandler.getCallNotificationStatus()
                    .equals("outgoing")) {
                callNotificationHandler.rebuildNotification(context, "outgoing");
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger()
                    .debug("[SignedCall]",
                            "Error when closing the outgoing call screen: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onActionClick(String action) {
        // Only "outgoingHangup" cancels. Null or any other action is ignored.
        if (action != null && action.equals("outgoingHangup")) {
            cancelCall();
        }
    }
}
