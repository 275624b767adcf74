/*
 * Keeps one signalling socket.io connection and bridges it both ways: call actions published on
 * pub/sub (answer, decline, miss, cancel, hold) become emits through the SignallingEmitter, and
 * server events become SignallingEventsObserver callbacks. connectSocket drops any earlier socket
 * through SocketIOManager and builds a new one with the base class options. It hands the socket to
 * the emitter and SocketIOManager and registers the listeners, and only then connects. Every
 * connect event sends the stored authData as "authentication", and isNewConnection separates the
 * first "authenticated" of a connectSocket call from later ones.
 */
package com.clevertap.android.signedcall.components.socket.signalling;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.components.socket.SCSocketUtil;
import com.clevertap.android.signedcall.components.socket.emitter.SignallingEmitter;
import com.clevertap.android.signedcall.components.socket.observers.SignallingEventsObserver;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.SCCallEmitterDetails;
import com.clevertap.android.signedcall.models.SignedCallSocketConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.utils.SocketIOManager;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that owns the signalling socket. Its pub/sub subscriptions, which send
 * the call actions of the SDK on the socket, are made once, in the constructor.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SigSockHandler extends SignallingSocketHandler {

    /**
     * Set once by getInstance and never cleared in this class, so the emitter, observer and
     * pub/sub service from the first call stay for the life of the process.
     */
    private static SigSockHandler INSTANCE = null;

    /**
     * Gets each new socket through injectSocketToConsumers, so the call actions sent from the
     * pub/sub subscriptions always go out on the latest socket.
     */
    private final SignallingEmitter sigSockEmitter;

    /**
     * Receives every server event that the listeners below handle.
     */
    private SignallingEventsObserver sigSockEventObserver;

    private final SCPubSubEventService pubSubEventService;

    /**
     * Replaced on each connectSocket; the onConnect listener reads it to emit authentication, and
     * disconnectSocket reads it to close the connection.
     */
    private Socket socket;

    /**
     * Kept from the last connectSocket and sent again on every connect event, so reconnections
     * made by socket.io authenticate with the same data.
     */
    private JSONObject authData;

    /**
     * True from connectSocket until the first authentication of that connection.
     */
    private boolean isNewConnection;

    private SigSockHandler(SignallingEmitter sigSockEmitter,
            SignallingEventsObserver sigSockEventObserver, SCPubSubStore pubSubStore) {
        this.sigSockEmitter = sigSockEmitter;
        this.sigSockEventObserver = sigSockEventObserver;
        this.pubSubEventService = pubSubStore.getPubSubEventService();
        // Runs once, because getInstance constructs only once, so each call action gets a single
        // subscription from this class.
        setPubSubObservers();
    }

    /**
     * Once an instance exists, the arguments of later calls are ignored.
     */
    public static SigSockHandler getInstance(SignallingEmitter sigSockEmitter,
            SignallingEventsObserver sigSockEventObserver, SCPubSubStore pubSubStore) {
        if (INSTANCE == null) {
            INSTANCE = new SigSockHandler(sigSockEmitter, sigSockEventObserver, pubSubStore);
        }
        return INSTANCE;
    }

    @Override
    void setPubSubObservers() {
        // Without an event service no call action published by the SDK reaches the socket.
        if (pubSubEventService != null) {
            pubSubEventService.subscribe(SCPubSubEvent.EMIT_ANSWER,
                    (event, args) -> sigSockEmitter.answer(toPayload(args)));
            pubSubEventService.subscribe(SCPubSubEvent.EMIT_DECLINE,
                    (event, args) -> sigSockEmitter.decline(toPayload(args)));
            pubSubEventService.subscribe(SCPubSubEvent.EMIT_MISS,
                    (event, args) -> sigSockEmitter.miss(toPayload(args)));
            pubSubEventService.subscribe(SCPubSubEvent.EMIT_CANCEL,
                    (event, args) -> sigSockEmitter.cancel(toPayload(args)));
            pubSubEventService.subscribe(SCPubSubEvent.EMIT_HOLD_UNHOLD,
                    (event, args) -> sigSockEmitter.holdUnhold(toPayload(args)));
        }
    }

    /**
     * The call actions are published with an SCCallEmitterDetails, the hold state with a
     * JSONObject.
     */
    private JSONObject toPayload(Object... args) {
        // Example: a hold state published as a JSONObject passes through unchanged. An
        // SCCallEmitterDetails whose toJson throws falls through to the last line, and because it
        // is not a JSONObject, an empty object is sent.
        Object data = retrievePayload(args);
        try {
            if (data instanceof SCCallEmitterDetails) {
                return ((SCCallEmitterDetails) data).toJson();
            }
        } catch (JSONException e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Unable to build the call action payload: " + e.getLocalizedMessage());
        }
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    @Override
    protected void injectSocketToConsumers(Socket sigSock) {
        // Called before connect, so the emitter and SocketIOManager already point at the new
        // socket when its first event arrives.
        sigSockEmitter.setSignallingSocket(sigSock);
        SocketIOManager.setSocket(sigSock);
    }

    @Override
    public Socket connectSocket(SignedCallSocketConfig sigSockSocketConfig, String wssURL, JSONObject authData) {
        SignedCallAPI.getLogger().verbose("[SignedCall]", "Sending connection request to signalling channel: " + wssURL);
        // Stored before the socket exists so the onConnect listener has it on the very first
        // connect.
        this.authData = authData;

        try {
            // The previous connection, if any, is closed and forgotten first.
            SocketIOManager.resetSocketConfiguration();
            // If this or a later step throws, the catch only logs, and the field keeps whatever
            // socket it held before, which is what gets returned.
            socket = IO.socket(wssURL, getIOOptions(sigSockSocketConfig));
            injectSocketToConsumers(socket);
            // Set before connect so the first "authenticated" of this socket reports true;
            // reconnections of the same socket report false.
            isNewConnection = true;
            // Listeners are attached before connect so the connect event cannot be missed.
            registerEventHandlers();
            socket.connect();
        } catch (Exception exception) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error while connecting to the signalling channel: " + exception.getLocalizedMessage());
            exception.printStackTrace();
        }
        return socket;
    }

    @Override
    public void disconnectSocket() {
        if (socket != null) {
            SignedCallAPI.getLogger().verbose("[SignedCall]", "disconnecting socket connection from the signalling channel");
            // The field is not cleared, so the same socket object can be reconnected later through
            // socket.connect().
            socket.disconnect();
        }
    }

    private void registerEventHandlers() {
        socket.on(Socket.EVENT_CONNECT, onConnect);
        socket.on(Socket.EVENT_DISCONNECT, onDisconnect);
        socket.on("authenticated", onAuthenticated);
        socket.on("unauthorized", onUnAuthorized);
        socket.on("incoming-call", onIncomingCall);
        socket.on("cancel", onCancel);
        socket.on("answer", onAnswer);
        socket.on("decline", onDecline);
        socket.on("miss", onMiss);

        // Reconnection events are emitted by the Manager behind the socket, not by the socket
        // itself, so they are registered on socket.io().
        socket.io().on("reconnect", onReconnect);
        socket.io().on("reconnect_attempt", onReconnectionAttempt);
        socket.io().on("reconnect_error", args -> logSocketIOEvent(SCSocketUtil.EventType.ON, "reconnect_error", args));
        socket.io().on("reconnect_failed", onReconnectFailed);
    }

    Emitter.Listener onReconnectionAttempt = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "reconnect_attempt", args);
        // The flag stays true until a connect event or reconnect_failed clears it;
        // reconnect_failed comes once the 20 attempts set in the options are used up.
        SocketIOManager.setSocketReconnecting(true);
    };

    Emitter.Listener onReconnectFailed = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "reconnect_failed", args);
        SocketIOManager.setSocketReconnecting(false);
    };

    Emitter.Listener onReconnect = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "reconnect", args);
        // Only notifies; the authentication for the restored connection is sent by onConnect.
        sigSockEventObserver.onReconnect();
    };

    Emitter.Listener onDisconnect = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "disconnect", args);
        // The raw disconnect payload is forwarded without being converted to JSON.
        sigSockEventObserver.onDisconnect(retrievePayload(args));
    };

    // on connect, sends the authentication request to the signalling channel
    Emitter.Listener onConnect = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "connect", args);
        SocketIOManager.setSocketReconnecting(false);
        logSocketIOEvent(SCSocketUtil.EventType.EMIT, "authentication", authData);
        // Sent on every connect, not only the first, because the server needs each new connection
        // to authenticate.
        socket.emit("authentication", authData);
        sigSockEventObserver.onConnect();
    };

    Emitter.Listener onAuthenticated = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "authenticated", args);
        // Read and cleared together: connectSocket, connect, authenticated gives true; a drop,
        // reconnect and authenticated then give false.
        boolean firstAuthentication = isNewConnection;
        isNewConnection = false;
        sigSockEventObserver.onAuthenticated(firstAuthentication);
    };

    Emitter.Listener onUnAuthorized = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "unauthorized", args);
        sigSockEventObserver.onUnAuthorized(payloadOf(args));
    };

    Emitter.Listener onIncomingCall = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "incoming-call", args);
        // The ack goes out before the observer runs, so the server is acknowledged even if the
        // observer's handling throws.
        sendAck(getAckPayload(), args);
        sigSockEventObserver.onIncomingCall(payloadOf(args));
    };

    Emitter.Listener onCancel = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "cancel", args);
        sendAck(getAckPayload(), args);
        sigSockEventObserver.onCancel(payloadOf(args));
    };

    Emitter.Listener onAnswer = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "answer", args);
        sendAck(getAckPayload(), args);
        sigSockEventObserver.onAnswer(payloadOf(args));
    };

    Emitter.Listener onDecline = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "decline", args);
        sendAck(getAckPayload(), args);
        sigSockEventObserver.onDecline(payloadOf(args));
    };

    Emitter.Listener onMiss = args -> {
        logSocketIOEvent(SCSocketUtil.EventType.ON, "miss", args);
        sendAck(getAckPayload(), args);
        sigSockEventObserver.onMiss(payloadOf(args));
    };

    /**
     * The first argument when it is a JSON object, otherwise an empty one.
     */
    private JSONObject payloadOf(Object... args) {
        // Any payload that is not a JSON object becomes an empty object, so the observer never
        // receives null.
        Object data = retrievePayload(args);
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }
}
