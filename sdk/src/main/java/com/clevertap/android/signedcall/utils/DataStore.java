/*
 * Keeps one process-wide instance whose volatile fields let the SDK's components share contexts,
 * the system AudioManager, the app's response and status listeners, the init configuration and
 * per-call flags such as busy states and the tag of the live call screen. Most members are plain
 * getters and setters with no checks. getAppContext and getAudioManager derive their values from
 * whichever context is stored, so a context must be set before the AudioManager can be had.
 * setMissedCallInitiatorHost turns a class name into a missed-call handler by reflection and
 * reports the outcome through its callback.
 */
package com.clevertap.android.signedcall.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.init.SignedCallInitConfiguration;
import com.clevertap.android.signedcall.interfaces.ICallStatus;
import com.clevertap.android.signedcall.interfaces.MissedCallNotificationOpenedHandler;
import com.clevertap.android.signedcall.interfaces.OutgoingCallResponse;
import com.clevertap.android.signedcall.interfaces.SCVoIPCallStatusListener;
import com.clevertap.android.signedcall.interfaces.SignedCallInitResponse;

/**
 * Process-wide holder of the objects and flags the SDK's components share: contexts, the app's
 * listeners, the init configuration kept for re-initialisation, and per-call flags.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DataStore {

    /**
     * The instance holds Context references in a static field, which lint flags; this suppression
     * silences that warning.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DataStore instance;

    /**
     * Any Context a caller sets; getAppContext falls back to its application context when no
     * application context was set.
     */
    private volatile Context context;
    private volatile Context appContext;
    private volatile AudioManager audioManager;
    /**
     * False until getAudioManager first fetches the manager, then the speakerphone state read at
     * that moment.
     */
    private volatile boolean previousSpeakerStateOn;
    private volatile CountDownTimer incomingTimer;
    private volatile boolean clientBusyOnVoIP;
    private volatile boolean calleBusyOnAnotherCall;
    /**
     * Being volatile, each field read sees the latest write from any thread, but a get followed by
     * a set on the same field is not atomic.
     */
    private volatile String liveFragmentTag;
    private volatile SignedCallInitConfiguration initConfiguration;
    private volatile SignedCallInitResponse signedCallInitResponse;
    private volatile OutgoingCallResponse outgoingCallResponse;
    private volatile ICallStatus.OutgoingCallStatusHandler outgoingCallStatusHandler;
    private volatile SCVoIPCallStatusListener voipCallStatusListener;

    private DataStore() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see only a fully
     * built instance, and the lock makes two threads racing on first use end up with the same
     * DataStore.
     */
    public static DataStore getInstance() {
        if (instance == null) {
            synchronized (DataStore.class) {
                if (instance == null) {
                    instance = new DataStore();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The application context set last; without one, that of the stored context.
     */
    @Nullable
    public Context getAppContext() {
        // Example: with appContext unset and context set, callers get that context's application
        // context; the fallback is not stored, so a later setAppContext takes precedence. With
        // both null, null is returned.
        if (appContext == null && context != null) {
            return context.getApplicationContext();
        }
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The system AudioManager, fetched through the application context on first use. Its
     * speakerphone state at that moment is kept as the state to restore after a call. Null while
     * no context is known.
     */
    @Nullable
    public AudioManager getAudioManager() {
        // Once a non-null manager is stored it is returned for the rest of the process, even if
        // the contexts change later.
        if (audioManager == null) {
            Context ctx = getAppContext();
            // With no known context nothing is cached, so a call after setContext or setAppContext
            // tries again.
            if (ctx != null) {
                AudioManager manager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                if (manager != null) {
                    // Read only on the first successful fetch, so isPreviousSpeakerStateOn reports
                    // the state at that moment, not the current one.
                    previousSpeakerStateOn = manager.isSpeakerphoneOn();
                }
                // getSystemService can return null; then null is stored and the next call tries
                // again.
                audioManager = manager;
            }
        }
        return audioManager;
    }

    public boolean isPreviousSpeakerStateOn() {
        return previousSpeakerStateOn;
    }

    public CountDownTimer getIncomingTimer() {
        return incomingTimer;
    }

    public void setIncomingTimer(CountDownTimer incomingTimer) {
        this.incomingTimer = incomingTimer;
    }

    public boolean isClientBusyOnVoIP() {
        return clientBusyOnVoIP;
    }

    public void setClientBusyOnVoIP(boolean clientBusyOnVoIP) {
        this.clientBusyOnVoIP = clientBusyOnVoIP;
    }

    public boolean isCalleBusyOnAnotherCall() {
        return calleBusyOnAnotherCall;
    }

    public void setCalleBusyOnAnotherCall(boolean calleBusyOnAnotherCall) {
        this.calleBusyOnAnotherCall = calleBusyOnAnotherCall;
    }

    /**
     * The tag of the call screen now shown ("incoming", "outgoing", ...), or null.
     */
    public String getLiveFragmentTag() {
        return liveFragmentTag;
    }

    /**
     * The setter's name differs from the getter's, but both act on liveFragmentTag.
     */
    public void setFragmentTag(String fragmentTag) {
        this.liveFragmentTag = fragmentTag;
    }

    public SignedCallInitConfiguration getInitConfiguration() {
        return initConfiguration;
    }

    public void setInitConfiguration(SignedCallInitConfiguration initConfiguration) {
        this.initConfiguration = initConfiguration;
    }

    public SignedCallInitResponse getSignedCallInitResponse() {
        return signedCallInitResponse;
    }

    public void setSignedCallInitResponse(SignedCallInitResponse signedCallInitResponse) {
        this.signedCallInitResponse = signedCallInitResponse;
    }

    public OutgoingCallResponse getOutgoingCallResponse() {
        return outgoingCallResponse;
    }

    public void setOutgoingCallResponse(OutgoingCallResponse outgoingCallResponse) {
        this.outgoingCallResponse = outgoingCallResponse;
    }

    public ICallStatus.OutgoingCallStatusHandler getOutgoingCallStatusHandler() {
        return outgoingCallStatusHandler;
    }

    public void setOutgoingCallStatusHandler(ICallStatus.OutgoingCallStatusHandler outgoingCallStatusHandler) {
        this.outgoingCallStatusHandler = outgoingCallStatusHandler;
    }

    public SCVoIPCallStatusListener getVoipCallStatusListener() {
        return voipCallStatusListener;
    }

    public void setVoipCallStatusListener(SCVoIPCallStatusListener voipCallStatusListener) {
        this.voipCallStatusListener = voipCallStatusListener;
    }

    /**
     * Resolves the app's missed-call handler: host is the full name of an app class that
     * implements {@link MissedCallNotificationOpenedHandler} and has a no-argument constructor. The
     * callback gets a new instance of it, or null when host is null or names no such class.
     */
    public void setMissedCallInitiatorHost(@Nullable String host, MissedCallHandlerCallback callback) {
        MissedCallNotificationOpenedHandler handler = null;
        // A null host skips reflection and resolves to a null handler.
        if (host != null) {
            try {
                // A name that matches no class throws ClassNotFoundException, which the catch
                // logs, leaving handler null.
                Class<?> hostClass = Class.forName(host);
                // Checked before instantiating, so a class of the wrong type is never constructed.
                if (MissedCallNotificationOpenedHandler.class.isAssignableFrom(hostClass)) {
                    // Needs a no-argument constructor; a missing one, or one that throws or is not
                    // accessible, ends in the catch with handler still null.
                    handler = (MissedCallNotificationOpenedHandler) hostClass.getDeclaredConstructor().newInstance();
                } else {
                    SignedCallAPI.getLogger().debug("[SignedCall]",
                            host + " does not implement MissedCallNotificationOpenedHandler");
                }
            } catch (Exception e) {
                SignedCallAPI.getLogger().debug("[SignedCall]",
                        "Unable to create the missed call handler " + host + ": " + e);
            }
        }
        // Reached on every path, so the callback runs exactly once, synchronously on the calling
        // thread, whether or not a handler was made.
        callback.onHandlerResolved(handler);
    }

    /**
     * Receives the resolved handler; null means none could be made.
     */
    public interface MissedCallHandlerCallback {
        void onHandlerResolved(@Nullable MissedCallNotificationOpenedHandler handler);
    }
}
