/*
 * Owns the Socket.IO connection to the calling channel: it builds the socket from a host and auth
 * data, hands it to the emitter, connects, and routes socket and manager events to the calling
 * events observer. On each connect it sends the stored auth data as the authentication event; the
 * server's authenticated, endpoint-ready and call-status events, along with reconnects and
 * disconnects, then drive the observer. It also subscribes to pub/sub events, so other components
 * can ask for a disconnect, a record-call emit or a VoIP-call emit without holding the socket.
 */
package com.clevertap.android.signedcall.components.socket.calling;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.components.socket.SCSocketUtil;
import com.clevertap.android.signedcall.components.socket.emitter.CallingEmitter;
import com.clevertap.android.signedcall.components.socket.observers.CallingEventsObserver;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.SignedCallSocketConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CallSockHandler extends CallingSocketHandler {

    /**
     * getInstance creates the instance on the first call; later calls return it unchanged and
     * ignore the arguments they pass.
     */
    private static CallSockHandler INSTANCE = null;

    private final CallingEmitter callSockEmitter;

    private CallingEventsObserver callSockEventObserver;

    private final SCPubSubEventService pubSubEventService;

    private Socket socket;

    /**
     * Kept from the last connectSocket so that onConnect sends it on each connect event.
     */
    private JSONObject authData;

    private CallSockHandler(CallingEmitter callSockEmitter,
            CallingEventsObserver callSockEventObserver, SCPubSubStore pubSubStore) {
        this.callSockEmitter = callSockEmitter;
        this.callSockEventObserver = callSockEventObserver;
        this.pubSubEventService = pubSubStore.getPubSubEventService();
        // Subscriptions are made in the constructor, which getInstance runs only once, so they are
        // registered a single time.
        setPubSubObservers();
    }

    public static CallSockHandler getInstance(CallingEmitter callSockEmitter,
            CallingEventsObserver callSockEventObserver, SCPubSubStore pubSubStore) {
        if(INSTANCE == null) {
            INSTANCE = new CallSockHandler(callSockEmitter, callSockEventObserver, pubSubStore);
        }

        return INSTANCE;
    }

    @Override
    void setPubSubObservers() {
        if (pubSubEventService != null) {
            // retrievePayload turns the published args into the string payload that the emitter
            // sends.
            pubSubEventService.subscribe(SCPubSubEvent.DISCONNECT_CALLSOCK, (event, args) -> {
                disconnectSocket();
            });

            pubSubEventService.subscribe(SCPubSubEvent.EMIT_RECORD_CALL, (event, args) -> {
                callSockEmitter.recordCall(retrievePayload(args));
            });

            pubSubEventService.subscribe(SCPubSubEvent.EMIT_CALL_VOIP, (event, args) -> {
                callSockEmitter.callVoIP(retrievePayload(args));
            });
        }
    }

    @Override
    public void injectSocketToConsumers(Socket callSock) {
        callSockEmitter.setCallingSocket(callSock);
    }

    @Override
    public Socket connectSocket(SignedCallSocketConfig callSockSocketConfig, String remoteBasePath, JSONObject authData) {
        // The URL is the host with an https scheme and port 3001 added.
        String connectionUrl = "https://" + remoteBasePath + ":3001";
        SignedCallAPI.getLogger().verbose("[SignedCall]", "Sending connection request to calling channel: "+connectionUrl);
        this.authData = authData;

        try {
            IO.Options options = getIOOptions(callSockSocketConfig);

            // The earlier socket, connected or reconnecting, is disposed of before it is replaced.
            disconnectSocket();
            socket = IO.socket(connectionUrl, options);
            // Injected before connect() so the emitter holds the new socket before any event can
            // lead to an emit.
            injectSocketToConsumers(socket);

            connect();

        } catch (Exception exception) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error while establishing the connection to remote peer in the call: "+exception.getLocalizedMessage());
            exception.printStackTrace();
        }

        // If an exception is thrown before the assignment, the previous socket value, possibly
        // null, is returned.
        return socket;
    }

    private void connect() {
        if (socket != null) {
            if (socket.connected()) {
                // dispose already connected socket
                disconnectSocket();
            }
            socket.connect();
            // Handlers are attached only when both the observer and a context are present;
            // otherwise the socket connects with no listeners.
            registerEventHandlers(getContext());
        }
    }

    @Override
    public void disconnectSocket() {
        if (socket != null) {
            SignedCallAPI.getLogger().verbose("[SignedCall]", "disconnecting socket connection from the calling channel");
            socket.disconnect();
        }
    }

    private void registerEventHandlers(Context context) {
        if (callSockEventObserver != null && context != null) {
            socket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            socket.on(Socket.EVENT_CONNECT, onConnect);
            socket.on(context.getString(R.string.s_authenticated), onAuthenticated);
            socket.on(context.getString(R.string.s_endpoint_ready), onEndpointReady);
            socket.on(context.getString(R.string.callStatus), onCallStatus);

            // Reconnect events come from the underlying manager returned by io(), not from the
            // socket; only "reconnect" reaches the observer, and the other three are only logged.
            socket.io().on("reconnect", onReconnect);
            socket.io().on("reconnect_attempt", onReconnectionAttempt);
            socket.io().on("reconnect_error", onReconnectError);
            socket.io().on("reconnect_failed", onReconnectFailed);
        }
    }

    Emitter.Listener onReconnectionAttempt = args -> logSocketIOEvent(SCSocketUtil.EventType.ON, "reconnect_attempt", args);

    Emitter.Listener onReconnectError = args -> logSocketIOEvent(SCSocketUtil.EventType.ON, "reconnect_error", args);

    Emitter.Listener onReconnectFailed = args -> logSocketIOEvent(SCSocketUtil.EventType.ON, "reconnect_failed", args);

    // Event class of SIO
    Emitter.Listener onReconnect = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "reconnect", args);
        callSockEventObserver.onReconnect();
    };

    Emitter.Listener onDisconnect = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "disconnect", args);
        // The disconnect reason is passed on as a string, which the observer compares against
        // "transport error".
        callSockEventObserver.onDisconnect(retrievePayload(args));
    };

    Emitter.Listener onAuthenticated = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "authenticated", args);
        callSockEventObserver.onAuthenticated();
    };

    Emitter.Listener onEndpointReady = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "endpoint_ready", args);
        JSONObject data = retrievePayload(args);
        if(data != null && callSockEventObserver != null){
            // The session config comes from the core state set through setCoreState; the observer
            // needs it to build the fallback SIP user name.
            callSockEventObserver.onEndpointReady(data, getSessionConfig());
        }
    };

    Emitter.Listener onCallStatus = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "call_status", args);
        JSONObject data = retrievePayload(args);
        if(data != null && callSockEventObserver != null){
            callSockEventObserver.onCallStatus(data);
        }
    };

    // on connect, sends the authentication request to the calling channel
    Emitter.Listener onConnect = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "connect", args);
        logSocketIOEvent(SCSocketUtil.EventType.EMIT, "authentication", authData);
        if(getContext() != null) {
            // Authentication is sent only when a context is available, but the observer's
            // onConnect is called either way.
            socket.emit(getContext().getString(R.string.s_authentication), authData);
        }
        callSockEventObserver.onConnect();
    };
}
