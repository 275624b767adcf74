/*
 * Runnable that records one system event with its properties through the CleverTap instance held
 * by SignedCallAPI. The instance is looked up when the task runs rather than when it is built, and
 * without one the event is dropped with a debug log. The session config is used only for the
 * account id written to the log.
 */
package com.clevertap.android.signedcall.events;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.init.SignedCallAPI;

import org.json.JSONObject;

/**
 * Records one Signed Call system event through the CleverTap instance the SDK was initialised
 * with.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PushSignedCallSystemEventTask implements Runnable {

    private final Context context;
    private final SignedCallSessionConfig config;
    private final SCSystemEvent systemEvent;
    private final JSONObject eventProperties;

    public PushSignedCallSystemEventTask(Context context, SignedCallSessionConfig config,
            SCSystemEvent systemEvent, JSONObject eventProperties) {
        this.context = context;
        this.config = config;
        this.systemEvent = systemEvent;
        this.eventProperties = eventProperties;
    }

    @Override
    public void run() {
        // Read at run time, so a task queued before the CleverTap instance was set still picks it
        // up if it is there by then.
        CleverTapAPI cleverTapAPI = SignedCallAPI.getInstance().getCleverTapApi();
        if (cleverTapAPI == null) {
            SignedCallAPI.getLogger().debug("[SignedCall]",
                    "CleverTapAPI instance is null, dropping the system event " + systemEvent.getName());
            return;
        }
        // The event name is the one carried by the enum, such as "SCEnd" for SC_END.
        cleverTapAPI.pushEvent(systemEvent.getName(), eventProperties);
        // Config is dereferenced only here, after a successful push, so a null config throws only
        // on that path.
        SignedCallAPI.getLogger().verbose("[SignedCall]", "System event " + systemEvent.getName()
                + " is pushed for account " + config.getCtAccountId());
    }
}
