/*
 * Drives one VoIP call through its phases (signalling setup, outgoing request, incoming push, call
 * setup, progress and end), mostly by wrapping each phase's work in a task and running it on the
 * shared task invoker. The push-received, setup and ended phases also arrive as pub/sub events,
 * and the listener subscribed in the constructor unpacks them and routes each to the matching
 * override. Call setup loads a WebView on the main thread and then, in its loaded callback,
 * publishes a SIPHandler to the core state and connects the calling socket. The end phase tears
 * this down, schedules the busy-flag reset after a delay, and reinitializes the SDK if a domain
 * reset was cached. The sipHandler and screen-off receiver fields carry state from one phase to a
 * later one and are cleared at the end.
 */
package com.clevertap.android.signedcall;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.work.WorkManager;

import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCCallStateManager;
import com.clevertap.android.signedcall.components.media.SCJSInterface;
import com.clevertap.android.signedcall.components.media.SIPHandler;
import com.clevertap.android.signedcall.components.media.SIPWebView;
import com.clevertap.android.signedcall.components.socket.calling.CallingSocketHandler;
import com.clevertap.android.signedcall.components.socket.calling.EstablishCallSockConnectionTask;
import com.clevertap.android.signedcall.components.socket.calling.InitiateRtcSessionRequestTask;
import com.clevertap.android.signedcall.components.socket.signalling.EstablishSignallingConnectionTask;
import com.clevertap.android.signedcall.components.socket.signalling.SignallingSocketHandler;
import com.clevertap.android.signedcall.components.socket.signalling.incomingcallpush.HandleSignallingPushTask;
import com.clevertap.android.signedcall.components.socket.signalling.outgoingcallrequest.OutgoingCallRequestTask;
import com.clevertap.android.signedcall.enums.SCConnectionState;
import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallRequest;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventListener;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.receivers.ScreenOffBroadcastReceiver;
import com.clevertap.android.signedcall.services.SCTaskCleanupService;
import com.clevertap.android.signedcall.tasks.SCTaskInvoker;
import com.clevertap.android.signedcall.utils.ActionCacheManager;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;
import com.clevertap.android.signedcall.utils.SCCleanupHandler;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCVoIPCallLifecycleHandler extends ISCVoIPCallLifeCycle {

    /**
     * One invoker is reused by every phase, and each phase sets its task immediately before
     * executing it, so the setTask and executeTask calls must stay paired.
     */
    private final SCTaskInvoker taskInvoker;
    private final Context context;
    private final SCPubSubStore pubSubStore;
    private final SCPubSubEventService pubSubEventService;

    /**
     * Created on the first WebView load of a call and kept until onCallEndedPhase, which
     * disconnects it and sets it back to null so the next setup builds a fresh one.
     */
    private SIPHandler sipHandler;
    /**
     * Registered in onCallPushReceived and unregistered and cleared in onPostCallCleanup.
     */
    private ScreenOffBroadcastReceiver screenOffBroadcastReceiver;

    public SCVoIPCallLifecycleHandler(Context context, @NonNull SCPubSubStore pubSubStore,
            @NonNull SCTaskInvoker taskInvoker) {
        this.context = context;
        this.pubSubStore = pubSubStore;
        this.pubSubEventService = pubSubStore.getPubSubEventService();
        this.taskInvoker = taskInvoker;

        // Subscribing must come after pubSubEventService is assigned. When the service is null, no
        // phase events ever reach this handler.
        setObservers();
    }

    /**
     * Only the three events subscribed in setObservers are routed. Any other event falls through
     * the switch with no effect.
     */
    private final SCPubSubEventListener pubSubEventListener = new SCPubSubEventListener() {
        @Override
        public void onEventTriggered(SCPubSubEvent event, Object... args) {

            switch (event) {
                case ON_CALL_PUSH_RECEIVED_PHASE:
                    onPushReceived(args);
                    break;
                case ON_CALL_SETUP_PHASE:
                    onCallSetupReceived(args);
                    break;
                case ON_CALL_ENDED_PHASE:
                    onCallEndedPhase();
                    break;
            }
        }

        private void onCallSetupReceived(Object... args) {

            try {
                // args[0] is cast to CallConfig. A wrong type throws a ClassCastException, which
                // the catch below logs instead of propagating.
                if (args != null && args.length > 0) {

                    CallConfig callConfig = (CallConfig) args[0];

                    // The calling socket and annotations handlers are read from the SDK singleton
                    // at event time. A missing core state or missing handlers silently skips
                    // setup.
                    SCCoreState coreState = SignedCallAPI.getInstance()
                            .getCoreState();
                    SCCoreHandlers coreHandlers = coreState == null ? null : coreState.getCoreHandlers();

                    if (coreHandlers != null) {
                        onCallSetup(coreHandlers.getCallingSocketHandler(), callConfig,
                                coreHandlers.getAnnotationsHandler());
                    }
                }
            } catch (Exception e) {

                SignedCallAPI.getLogger()
                        .debug("[SignedCall]",
                                "Failure in call setup handling: " + e.getLocalizedMessage());

                e.printStackTrace();
            }
        }

        private void onPushReceived(Object... args) {

            try {
                // The expected args are [channel, callConfig], but only a non-empty array is
                // checked. A one-element array makes args[1] throw, and that exception is logged
                // by the catch.
                if (args != null && args.length > 0) {

                    SignallingChannel channel = (SignallingChannel) args[0];
                    CallConfig callConfig = (CallConfig) args[1];

                    onCallPushReceived(channel, callConfig);
                }
            } catch (Exception e) {

                SignedCallAPI.getLogger()
                        .debug("[SignedCall]",
                                "Failure in incoming push handling: " + e.getLocalizedMessage());

                e.printStackTrace();
            }
        }
    };

    private void setObservers() {
        if (pubSubEventService != null) {
            pubSubEventService.subscribe(SCPubSubEvent.ON_CALL_PUSH_RECEIVED_PHASE, pubSubEventListener);
            pubSubEventService.subscribe(SCPubSubEvent.ON_CALL_SETUP_PHASE, pubSubEventListener);
            pubSubEventService.subscribe(SCPubSubEvent.ON_CALL_ENDED_PHASE, pubSubEventListener);
        }
    }

    @Override
    public void onSignallingChannelSetup(SignallingSocketHandler signallingSocketHandler,
            SignedCallSessionConfig sessionConfig) {
        SignedCallAPI.getLogger().verbose("[SignedCall]", "onSignallingChannelSetup phase");

        // Does nothing when context or the signalling handler is null, so no connection attempt is
        // made.
        if (context != null && signallingSocketHandler != null) {
            EstablishSignallingConnectionTask task = new EstablishSignallingConnectionTask(context,
                    signallingSocketHandler, sessionConfig);

            taskInvoker.setTask(task);
            taskInvoker.executeTask();
        }
    }

    @Override
    public void onCallRequestInitiated(SCCallRequest callRequest, SCCoreState coreState) {
        SignedCallAPI.getLogger().verbose("[SignedCall]", "onCallRequestInitiated phase");

        if (context != null && callRequest != null) {

            // The request is stored in static pub/sub state before the task runs, so components
            // reading that state see the active request.
            SCPubSubState.callRequest = callRequest;

            OutgoingCallRequestTask requestTask = new OutgoingCallRequestTask(context, callRequest, coreState,
                    pubSubEventService);

            taskInvoker.setTask(requestTask);
            taskInvoker.executeTask();
        }
    }

    @Override
    public void onCallPushReceived(SignallingChannel channel, CallConfig callConfig) {
        SignedCallAPI.getLogger().verbose("[SignedCall]", "onCallPushReceived phase");

        if (context != null) {

            HandleSignallingPushTask pushHandler = new HandleSignallingPushTask(context, channel, pubSubEventService,
                    callConfig);

            taskInvoker.setTask(pushHandler);
            taskInvoker.executeTask();

            // A screen-off receiver is registered only when a push is handled with a non-null
            // context. onPostCallCleanup unregisters it.
            screenOffBroadcastReceiver = new ScreenOffBroadcastReceiver();
            screenOffBroadcastReceiver.register(context);
        }
    }

    @Override
    public void onCallSetup(CallingSocketHandler callSockHandler, CallConfig callConfig,
            SCAnnotationsHandler annotationsHandler) {

        SignedCallAPI.getLogger().verbose("[SignedCall]", "onCallSetup phase");

        // Load the WebView
        initWebView(webView -> {
            // Runs once the WebView has loaded. A SIPHandler is built only when none exists, and
            // it is handed to the core state so other components can reach it. The calling socket
            // therefore connects only after the WebView has loaded.
            if (sipHandler == null) {
                sipHandler = new SIPHandler(webView);
                SignedCallFactory.addSIPHandlerToCoreState(sipHandler);
            }

            connectCallSock(callSockHandler, callConfig);
        });

        // Runs immediately, not in the WebView callback, because initWebView only posts its work
        // to the main thread.
        registerTaskCleanupService();
    }

    private void registerTaskCleanupService() {
        // Start the task cleanup service
        try {
            // Uses an intent built from the application context. Any exception, such as Android
            // refusing a background service start, is only logged verbosely.
            context.startService(SCTaskCleanupService.getIntent(context.getApplicationContext()));
        } catch (Exception e) {
            SignedCallAPI.getLogger().verbose("[SignedCall]",
                    "Failed to start the task cleanup service");
        }
    }

    private void unregisterTaskCleanupService()
    {
        try {
            // Mirrors registerTaskCleanupService. It is called as the last step of
            // onCallEndedPhase.
            context.stopService(SCTaskCleanupService.getIntent(context.getApplicationContext()));
        } catch (Exception e) {
            SignedCallAPI.getLogger().verbose("[SignedCall]",
                    "Failed to stop the task cleanup service");
        }
    }

    private void initWebView(SIPWebView.OnSIPWebViewLoadedListener webViewLoadedListener) {

        // Android requires WebViews to be created and used on the main thread. The loaded listener
        // therefore fires later, after this method has returned.
        runOnMainThread(() -> {
            SIPWebView sipWebView = new SIPWebView(context, new SCJSInterface(context, pubSubStore));
            sipWebView.setSipWebViewLoadedListener(webViewLoadedListener);
            sipWebView.initWebView();
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // post always queues the runnable, even when the caller is already on the main thread, so
        // it never runs inline.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    private void connectCallSock(CallingSocketHandler callSockHandler, CallConfig callConfig) {
        // The session config comes from static pub/sub state, which
        // SignedCallFactory.initSignedCallSessionConfig sets.
        EstablishCallSockConnectionTask sockConnectionTask = new EstablishCallSockConnectionTask(context,
                callSockHandler, SCPubSubState.sessionConfig, callConfig);

        taskInvoker.setTask(sockConnectionTask);
        taskInvoker.executeTask();
    }

    @Override
    public void onCallProgress() {
        SignedCallAPI.getLogger().verbose("[SignedCall]", "onCallProgress phase");
        // The call's connection state is kept here, so the ongoing screen shows it whenever it opens.
        SCCallStateManager.setConnectionState(SCConnectionState.CONNECTING);

        InitiateRtcSessionRequestTask requestTask = new InitiateRtcSessionRequestTask(pubSubEventService);

        taskInvoker.setTask(requestTask)
                .executeTask();

        // A new listener is subscribed on each onCallProgress call. It removes itself on its first
        // trigger, so CONNECTED and the in-progress report happen once per subscription.
        pubSubEventService.subscribe(SCPubSubEvent.VOICE_EXCHANGE_STARTED, new SCPubSubEventListener() {
            @Override
            public void onEventTriggered(SCPubSubEvent event, Object... args) {

                SignedCallAPI.getLogger().debug("[SignedCall]",
                        "Connection to the opposite party is established and the call is in progress");

                pubSubEventService.unsubscribe(SCPubSubEvent.VOICE_EXCHANGE_STARTED, this);

                // The stored state is switched to CONNECTED before the UI event is published, so
                // screens reading SCCallStateManager agree with the event.
                SCCallStateManager.setConnectionState(SCConnectionState.CONNECTED);
                pubSubEventService.publish(SCPubSubEvent.UPDATE_UI_STATE_TO_CONNECTED);

                reportCallInProgressStatus();
            }

            private void reportCallInProgressStatus() {
                // The status is reported against the static callConfig, so it describes whatever
                // call that state currently holds.
                pubSubEventService.publish(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, SCPubSubState.callConfig,
                        VoIPCallStatus.CALL_IN_PROGRESS);
            }
        });

    }

    @Override
    public void onCallEndedPhase() {
        SignedCallAPI.getLogger().verbose("[SignedCall]", "onCallEnded phase");

        // Restore the signalling socket connection prefs for FCM channel
        if (SCPubSubState.callConfig != null &&
                SignallingChannel.FCM.equals(SCPubSubState.callConfig.getSignallingChannel())) {
            // The socket connection prefs are restored only for calls signalled over FCM. The
            // check reads this call's config from static state.
            SignedCallUtils.restoreSignallingSocketConnectionPrefs(context);
        }

        // Asks the calling socket side, through pub/sub, to disconnect. This method does not touch
        // the socket directly.
        pubSubEventService.publish(SCPubSubEvent.DISCONNECT_CALLSOCK);

        if (sipHandler != null) {

            // The handler is disconnected and then nulled, so the next onCallSetup creates a new
            // one for a new WebView.
            sipHandler.disconnect();

            sipHandler = null;
        }

        // perform resource cleanup
        SCCleanupHandler scCleanupHandler = new SCCleanupHandler();
        // Resource cleanup runs before onPostCallCleanup. The SDK reset check and stopping the
        // cleanup service come last.
        scCleanupHandler.resourceCleanup(context);

        // trigger post call cleanup
        onPostCallCleanup();

        // Check if SignedCall SDK needs to be reset for domain change
        checkNeedForSDKReset(context);

        unregisterTaskCleanupService();
    }
    @Override
    public void onPostCallCleanup() {
        SignedCallAPI.getLogger().verbose("[SignedCall]", "onPostCallCleanup phase");

        // unregister broadcast receivers
        if (screenOffBroadcastReceiver != null) {
            // The receiver is cleared after unregistering, so a repeated cleanup skips it.
            screenOffBroadcastReceiver.unregister(context);
            screenOffBroadcastReceiver = null;
        }

        // Cancel worker tasks
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Incoming-call worker tasks with this tag are cancelled only on Android 12 (API level
            // S) and above.
            WorkManager.getInstance(context).cancelAllWorkByTag("incomingCallWorkerTask");
        }

        // Resets all 'call specific' pubsub state variables data
        SCPubSubState.resetCallSpecificStates();

        // These resets wait Constants.DELAY_TO_REST_BUSY_FLAG instead of running immediately.
        // During that delay new call requests still see the client as busy and processing as
        // blocked.
        SignedCallUtils.delayedHandler(Constants.DELAY_TO_REST_BUSY_FLAG, () -> {

            // finally reset the call processing checks i.e. allow processing of next call
            SignedCallAPI.canProcessCallRequest = true;

            // reset to not busy
            DataStore.getInstance().setClientBusyOnVoIP(false);

            // reset action cache to discard any already processed actions
            ActionCacheManager.getInstance().resetCache();
        });
    }

    private void checkNeedForSDKReset(Context context) {
        // The flag is read from storage and defaults to false. When it is true, the
        // reinitialization that was put off runs now, after the call has ended.
        boolean needSdkResetForDomain = SCStorageHelper.getBoolean(context,
                "needSdkResetForDomain", false);

        if (needSdkResetForDomain) {
            SignedCallAPI.getLogger().verbose("[SignedCall]",
                    "Call is ended, now executing the cached request of SDK reset");
            SignedCallAPI.getInstance()
                    .reinitializeSdk(context);
        }
    }
}
