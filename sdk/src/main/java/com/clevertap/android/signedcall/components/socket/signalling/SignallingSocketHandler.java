package com.clevertap.android.signedcall.components.socket.signalling;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.components.socket.SCSocketHandler;
import com.clevertap.android.signedcall.models.SignedCallSocketConfig;

import io.socket.client.IO;

/**
 * Base of the signalling socket handler: the connection options come from the socket
 * configuration of the auth answer.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class SignallingSocketHandler extends SCSocketHandler {

    abstract void setPubSubObservers();

    protected IO.Options getIOOptions(SignedCallSocketConfig sigSockSocketConfig) {
        IO.Options options = new IO.Options();
        // WebSocket only, and a Manager of its own for each connectSocket, as on the calling socket.
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        options.reconnection = true;
        options.reconnectionAttempts = 20;
        options.timeout = 30000;
        if (sigSockSocketConfig != null) {
            // Without a path the library default is kept.
            if (sigSockSocketConfig.getPath() != null) {
                options.path = sigSockSocketConfig.getPath();
            }
            options.reconnectionDelay = sigSockSocketConfig.getReconnectionDelay();
            options.reconnectionDelayMax = sigSockSocketConfig.getReconnectionDelayMax();
            options.randomizationFactor = sigSockSocketConfig.getRandomizationFactor();
        }
        return options;
    }
}
