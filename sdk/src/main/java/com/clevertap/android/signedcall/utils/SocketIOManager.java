package com.clevertap.android.signedcall.utils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;

import io.socket.client.Socket;

/**
 * Holds the signalling socket that SigSockHandler opened, so that any part of the SDK can check
 * or reset its connection.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SocketIOManager {

    private static volatile Socket socket;

    /**
     * Set while the socket.io manager tries to reconnect a lost connection, cleared on connect.
     */
    private static volatile boolean isReconnecting = false;

    @Nullable
    public static Socket getSocket() {
        return socket;
    }

    public static void setSocket(@Nullable Socket sigSocket) {
        socket = sigSocket;
        isReconnecting = false;
    }

    public static boolean isSocketConnected() {
        Socket current = socket;
        return current != null && current.connected();
    }

    public static boolean isSocketReconnecting() {
        return isReconnecting && socket != null && !socket.connected();
    }

    public static void setSocketReconnecting(boolean reconnecting) {
        isReconnecting = reconnecting;
    }

    /**
     * Drops the pending reconnection attempts and opens the connection again at once.
     */
    public static void disconnectAndReconnect() {
        Socket current = socket;
        if (current != null) {
            current.disconnect();
            current.connect();
        }
    }

    /**
     * Closes the signalling socket and forgets it; a new one is opened by the next connection
     * setup.
     */
    public static void resetSocketConfiguration() {
        Socket current = socket;
        socket = null;
        isReconnecting = false;
        if (current != null) {
            SignedCallAPI.getLogger().verbose("[SignedCall]", "Resetting the signalling socket connection");
            current.disconnect();
            current.off();
            current.io().off();
        }
    }
}
