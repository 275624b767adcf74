/*
 * Puts the SDK's shared static state into a known call setup for call screen tests and opens the
 * call activity under Robolectric. setUpSdk resets call and back-button state, runs an empty push
 * through the SDK, installs a session config with fixed branding and routes call statuses into
 * reported. callConfig publishes an alice-to-bob call in the given direction. open launches
 * SignedCallActivity and keeps its controller for closeScreens.
 */
package com.clevertap.android.signedcall.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.clevertap.android.signedcall.SignedCallFactory;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCCallStateManager;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.utils.DataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Sets the SDK up as a call push does (core state, session config) for the call screen tests.
 */
final class CallTestSupport {

    /** Call statuses the app's listener received. */
    static final List<VoIPCallStatus> reported = new ArrayList<>();

    private CallTestSupport() {
    }

    /**
     * The passed sessionConfig is changed in place, since a localBranding object is added to it
     * before the session config is built.
     */
    static Application setUpSdk(JSONObject sessionConfig) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SCPubSubState.resetCallSpecificStates();
        SCCallStateManager.resetToDefaults();
        DataStore.getInstance().setAppContext(app);
        DataStore.getInstance().setFragmentTag(null);
        // a push without an action only sets up the core state
        SignedCallAPI.getInstance().handleFcmMessage(app, new Bundle());
        sessionConfig.put("localBranding", new JSONObject().put("bgColor", "#112233").put("color", "#FFEEDD"));
        SignedCallFactory.initSignedCallSessionConfig(SignedCallSessionConfig.createInstance(sessionConfig.toString()));
        reported.clear();
        // reported is emptied just before, so each test sees only the statuses the SDK reports
        // during that test, in the order they arrive.
        DataStore.getInstance().setVoipCallStatusListener(details -> reported.add(details.getCallStatus()));
        // The microphone permission is granted on the shadow application before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return app;
    }

    static CallConfig callConfig(String direction) throws JSONException {
        CallConfig callConfig = CallConfig.createInstance(new JSONObject()
                .put("call", "call-1")
                .put("context", "Order 42")
                .put("callDirection", direction)
                .put("from", new JSONObject().put("cuid", "alice"))
                .put("to", new JSONObject().put("cuid", "bob")), null);
        // Publishes the config as the static current call in SCPubSubState, replacing any earlier
        // one. The same object is also returned.
        SCPubSubState.callConfig = callConfig;
        return callConfig;
    }

    /**
     * Holds the controllers of all screens opened by open until closeScreens destroys them and
     * empties the list.
     */
    private static final List<ActivityController<SignedCallActivity>> screens = new ArrayList<>();

    static ActivityController<SignedCallActivity> open(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // its controller is tracked.
        ActivityController<SignedCallActivity> screen = Robolectric.buildActivity(SignedCallActivity.class, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** Destroys the opened screens, so no screen of one test reacts to the next test's events. */
    static void closeScreens() {
        for (ActivityController<SignedCallActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }
}
