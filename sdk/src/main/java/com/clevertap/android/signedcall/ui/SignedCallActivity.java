package com.clevertap.android.signedcall.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;

/**
 * Hosts the call screens: the incoming, outgoing and ongoing fragments, one at a time.
 */
public class SignedCallActivity extends FragmentActivity {

    /**
     * The call config travels as the "callConfig" extra. Callers add the launch flags and, for an
     * answer from the notification, the "callAnswer" action.
     */
    public static Intent getStartIntent(Context context, CallConfig callConfig) {
        Intent intent = new Intent(context, SignedCallActivity.class);
        intent.putExtra("callConfig", callConfig);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_signed_call);
        // A recreated activity gets its call screen back from the fragment manager.
        if (savedInstanceState == null) {
            openCallScreen(getIntent());
        }
    }

    /**
     * An answer from the notification while the incoming screen is shown answers there. Any other
     * intent opens a screen only when none is shown.
     */
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SignedIncomingCallFragment incomingCallFragment = SignedIncomingCallFragment.getInstance();
        if ("callAnswer".equals(intent.getAction()) && incomingCallFragment != null) {
            incomingCallFragment.onActionClick("Answer");
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_call_container) == null) {
            openCallScreen(intent);
        }
    }

    /**
     * "callAnswer" opens the incoming screen answering at once; an answered call opens the ongoing
     * screen; otherwise the call direction decides. Without a call config the activity closes.
     */
    private void openCallScreen(Intent intent) {
        CallConfig callConfig = intent.getParcelableExtra("callConfig");
        if (callConfig == null) {
            finish();
            return;
        }
        boolean answer = "callAnswer".equals(intent.getAction());
        String callScreen;
        if (answer) {
            callScreen = "incoming";
        } else if (SCPubSubState.isAnswered) {
            callScreen = "ongoing";
        } else {
            callScreen = "outgoing".equals(callConfig.getCallDirection()) ? "outgoing" : "incoming";
        }
        showCallScreen(callScreen, callConfig, answer);
    }

    /**
     * Replaces the shown screen. State loss is allowed because screens also switch while the
     * activity is in the background, e.g. on an answer from the notification.
     */
    void showCallScreen(String callScreen, CallConfig callConfig, boolean answer) {
        Fragment fragment;
        switch (callScreen) {
            case "ongoing":
                fragment = new SignedOngoingCallFragment();
                break;
            case "outgoing":
                fragment = new SignedOutgoingCallFragment();
                break;
            default:
                fragment = new SignedIncomingCallFragment();
                break;
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("callConfig", callConfig);
        if (answer) {
            arguments.putString(getString(R.string.call_answer), "callAnswer");
        }
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_call_container, fragment, callScreen)
                .commitAllowingStateLoss();
    }
}
