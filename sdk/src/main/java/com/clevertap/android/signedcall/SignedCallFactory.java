/*
 * Builds the SDK's core object graph: shared singletons (data store, action cache, annotations,
 * pub/sub service) are wired together with fresh components and attached to one SCCoreState. The
 * fresh components are the pub/sub store, lifecycle handler, back-button manager, event mediator,
 * socket emitters and observers, calling socket handler and controller manager. The other static
 * methods add parts that become known later (SIP handler, signalling connection strategy,
 * signalling socket handler, session config). They read the core state from the SignedCallAPI
 * singleton and do nothing when it is null. getCoreState's result therefore has to be installed on
 * SignedCallAPI before those methods can take effect.
 */
package com.clevertap.android.signedcall;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.callmanagement.SCCallController;
import com.clevertap.android.signedcall.callmanagement.SCControllerManager;
import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBackButtonManager;
import com.clevertap.android.signedcall.components.media.SIPHandler;
import com.clevertap.android.signedcall.components.socket.SCSocketConfig;
import com.clevertap.android.signedcall.components.socket.SCSocketFactory;
import com.clevertap.android.signedcall.components.socket.calling.CallSockEmitter;
import com.clevertap.android.signedcall.components.socket.calling.CallSockEventsObserver;
import com.clevertap.android.signedcall.components.socket.calling.CallingSocketHandler;
import com.clevertap.android.signedcall.components.socket.emitter.CallingEmitter;
import com.clevertap.android.signedcall.components.socket.emitter.SignallingEmitter;
import com.clevertap.android.signedcall.components.socket.observers.CallingEventsObserver;
import com.clevertap.android.signedcall.components.socket.observers.SignallingEventsObserver;
import com.clevertap.android.signedcall.components.socket.signalling.SigSockEmitter;
import com.clevertap.android.signedcall.components.socket.signalling.SigSockEventsObserver;
import com.clevertap.android.signedcall.components.socket.signalling.SignallingSocketHandler;
import com.clevertap.android.signedcall.components.socket.signalling.connectionstrategy.IntermittentConnection;
import com.clevertap.android.signedcall.components.socket.signalling.connectionstrategy.PersistentConnection;
import com.clevertap.android.signedcall.components.socket.signalling.connectionstrategy.SignallingConnectionStrategy;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.Mutations;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.reporting.IVoIPEventMediator;
import com.clevertap.android.signedcall.reporting.VoIPEventMediator;
import com.clevertap.android.signedcall.reporting.internal.SCSubscriberWithTimeout;
import com.clevertap.android.signedcall.tasks.SCTaskInvoker;
import com.clevertap.android.signedcall.utils.ActionCacheManager;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SignedCallFactory {

    /**
     * Builds a new graph on every call. The order matters: the store precedes the lifecycle
     * handler, which precedes the back-button manager. Observers precede their emitters, and the
     * socket config precedes the calling socket.
     */
    public static SCCoreState getCoreState(Context context)
    {
        SCCoreState coreState = new SCCoreState(context);
        SCCoreHandlers coreHandlers = new SCCoreHandlers();
        DataStore dataStore = DataStore.getInstance();
        coreState.setDataStore(dataStore);
        ActionCacheManager actionCacheManager = ActionCacheManager.getInstance();
        coreState.setActionCacheManager(actionCacheManager);
        SCAnnotationsHandler annotationsHandler = SCAnnotationsHandler.getInstance();
        coreHandlers.setAnnotationsHandler(annotationsHandler);
        SCPubSubEventService pubSubEventService = SCPubSubEventService.getInstance();
        // The mutations, the store and every other component share the single pub/sub service
        // instance, so an event published anywhere reaches subscribers here.
        Mutations mutations = new Mutations(pubSubEventService);
        SCPubSubStore pubSubStore = new SCPubSubStore(pubSubEventService, mutations);
        coreState.setPubSubStore(pubSubStore);
        SCSubscriberWithTimeout subscriber = SCSubscriberWithTimeout.get(pubSubEventService);
        coreState.setSubscriberWithTimeout(subscriber);
        SCTaskInvoker socketTaskRunner = new SCTaskInvoker();
        // Constructing the lifecycle handler subscribes it to the call phase events right away.
        ISCVoIPCallLifeCycle voIPCallLifecycleHandler = new SCVoIPCallLifecycleHandler(context, pubSubStore,
                socketTaskRunner);
        coreHandlers.setVoIPCallLifecycleHandler(voIPCallLifecycleHandler);
        SCBackButtonManager backButtonManager = new SCBackButtonManager(pubSubEventService,
                voIPCallLifecycleHandler);
        coreState.setBackButtonManager(backButtonManager);
        IVoIPEventMediator voipEventMediator = new VoIPEventMediator(pubSubEventService, dataStore);
        voipEventMediator.init();
        // The signalling observer receives coreHandlers before the calling socket handler and
        // controller manager are set on it.
        SignallingEventsObserver sigSockEventsObserver = new SigSockEventsObserver(context, coreHandlers, pubSubStore,
                dataStore, actionCacheManager);
        SignallingEmitter signallingEmitter = new SigSockEmitter(context, sigSockEventsObserver);
        CallingEventsObserver callSockEventsObserver = new CallSockEventsObserver(pubSubStore);
        CallingEmitter callingEmitter = new CallSockEmitter(context, callSockEventsObserver);
        SCSocketConfig socketConfig = new SCSocketConfig(signallingEmitter, sigSockEventsObserver, callingEmitter,
                callSockEventsObserver);
        coreState.setSocketConfig(socketConfig);
        // The cast relies on the socket factory returning a CallingSocketHandler for the CALLING
        // type.
        CallingSocketHandler callSockHandler = (CallingSocketHandler) SCSocketFactory.getSocketInstance(
                SCSocketFactory.SocketType.CALLING, socketConfig, pubSubStore);
        callSockHandler.setCoreState(coreState);
        coreHandlers.setCallingSocketHandler(callSockHandler);
        SCControllerManager controllerManager = new SCControllerManager();
        SCCallController callController = new SCCallController(dataStore, pubSubEventService);
        controllerManager.initializeCallManager(callController);
        coreHandlers.setControllerManager(controllerManager);
        // The handlers are attached to the core state only after all of them are populated.
        coreState.setCoreHandlers(coreHandlers);

        return coreState;
    }

    /**
     * Called from the lifecycle handler once the WebView has loaded. It is a no-op when the core
     * state or its handlers are absent.
     */
    static void addSIPHandlerToCoreState(SIPHandler sipHandler) {

        SCCoreState coreState = SignedCallAPI.getInstance()
                .getCoreState();
        SCCoreHandlers coreHandlers = coreState != null ? coreState.getCoreHandlers() : null;

        if (coreHandlers != null) {
            coreHandlers.setSipHandler(sipHandler);

            coreState.setCoreHandlers(coreHandlers);
        }
    }

    public static void initSignallingConnectionStrategy(Context context, boolean canPersist) {
        SCCoreState coreState = SignedCallAPI.getInstance()
                .getCoreState();
        // true selects a persistent connection, which needs the context; false selects an
        // intermittent one. The strategy is created even when no core state exists, and is then
        // dropped.
        SignallingConnectionStrategy connectionStrategy = canPersist ? new PersistentConnection(context)
                : new IntermittentConnection();
        if (coreState != null) {
            coreState.setSignallingConnectionStrategy(connectionStrategy);
        }
    }

    public static void initSigSockHandler() {
        SCCoreState coreState = SignedCallAPI.getInstance()
                .getCoreState();

        if (coreState != null) {
            SCCoreHandlers coreHandlers = coreState.getCoreHandlers();
            SCSocketConfig socketConfig = coreState.getSocketConfig();
            SCPubSubStore pubSubStore = coreState.getPubSubStore();

            if (coreHandlers != null && socketConfig != null && pubSubStore != null) {
                // The signalling handler is created here rather than in getCoreState. It needs the
                // socket config and store that getCoreState attached.
                SignallingSocketHandler sigSockHandler = (SignallingSocketHandler) SCSocketFactory.getSocketInstance(
                        SCSocketFactory.SocketType.SIGNALLING,
                        socketConfig,
                        pubSubStore
                );

                coreHandlers.setSignallingSocketHandler(sigSockHandler);

                coreState.setCoreHandlers(coreHandlers);
            }
        }
    }

    public static void initSignedCallSessionConfig(SignedCallSessionConfig sessionConfig) {

        SCCoreState coreState = SignedCallAPI.getInstance()
                .getCoreState();

        if (coreState != null) {

            // A static copy is kept because the lifecycle handler's connectCallSock reads
            // SCPubSubState.sessionConfig. Both copies are set only when the core state exists.
            SCPubSubState.sessionConfig = sessionConfig;

            coreState.setSessionConfig(sessionConfig);
        }
    }
}
