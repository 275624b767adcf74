package com.clevertap.android.signedcall.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.clevertap.android.signedcall.ISCVoIPCallLifeCycle;
import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBackButtonManager;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.CallNotificationAction;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.receivers.CallNotificationActionReceiver;
import com.clevertap.android.signedcall.utils.ActionCacheManager;
import com.clevertap.android.signedcall.utils.CallNotificationHandler;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

/**
 * Shared part of the call screens. The call config comes from the "callConfig" argument; the SDK
 * parts are taken from the core state when the fragment is attached and stay null without one.
 */
public abstract class SignedCallBaseFragment extends Fragment {

    FragmentActivity activity;
    Context context;
    Context appContext;
    /**
     * Set when the screen closes itself, so onStop does not post its notification again.
     */
    boolean isFinishing = false;
    DataStore dataStore;
    CallConfig callConfig;
    SignedCallSessionConfig config;
    CallNotificationHandler callNotificationHandler;
    SCPubSubEventService pubSubEventService;
    ISCVoIPCallLifeCycle voIPCallLifecycleHandler;
    ActionCacheManager actionCacheManager;
    SCBackButtonManager backButtonManager;

    abstract int getFragmentView();

    abstract void initViews();

    abstract void setBranding();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        activity = requireActivity();
        appContext = context.getApplicationContext();
        dataStore = DataStore.getInstance();
        callNotificationHandler = CallNotificationHandler.getInstance(context);
        if (getArguments() != null) {
            callConfig = getArguments().getParcelable("callConfig");
        }
        config = SignedCallAPI.getInstance().getSignedCallConfig();
        SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();
        if (coreState != null) {
            actionCacheManager = coreState.getActionCacheManger();
            backButtonManager = coreState.getBackButtonManager();
            if (coreState.getPubSubStore() != null) {
                pubSubEventService = coreState.getPubSubStore().getPubSubEventService();
            }
            if (coreState.getCoreHandlers() != null) {
                voIPCallLifecycleHandler = coreState.getCoreHandlers().getVoIPCallLifecycleHandler();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getFragmentView(), container, false);
    }

    /**
     * The action replaces the default back behaviour while this screen's view exists.
     */
    void handleBackPress(Runnable onBackPressed) {
        activity.getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        onBackPressed.run();
                    }
                });
    }

    /**
     * Makes this screen the receiver of the call notification actions.
     */
    void setup(CallNotificationAction notificationActionListener) {
        CallNotificationActionReceiver.setCallNotificationActionListener(notificationActionListener);
    }

    /**
     * The image of the other party set in the call options: the receiver's or the initiator's.
     * Null when none was set, so the brand logo is shown.
     */
    @Nullable
    String getUserImage(String callScreen, boolean receiverImage) {
        if (callConfig == null) {
            return null;
        }
        String image = receiverImage ? callConfig.getReceiverImage() : callConfig.getInitiatorImage();
        SignedCallAPI.getLogger().verbose("[SignedCall]", "image on the " + callScreen + " screen: " + image);
        return image;
    }

    /**
     * Moves to another call screen, e.g. "ongoing" once the call is answered.
     */
    void updateViewFragment(String callScreen, CallConfig callConfig) {
        if (activity instanceof SignedCallActivity) {
            ((SignedCallActivity) activity).showCallScreen(callScreen, callConfig, false);
        }
    }

    /**
     * Removes this screen's notification and finishes the call task. May be called from any
     * thread.
     */
    void closeScreen(String callScreen) {
        isFinishing = true;
        if ("incoming".equals(callScreen)) {
            SignedCallUtils.dismissIncomingCallNotification(appContext);
        } else if (callNotificationHandler != null) {
            callNotificationHandler.removeNotification(callScreen);
        }
        if (activity != null) {
            activity.runOnUiThread(activity::finishAndRemoveTask);
        }
    }
}
