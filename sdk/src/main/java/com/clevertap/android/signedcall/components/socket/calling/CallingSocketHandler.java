/*
 * Base for calling-channel socket handlers: it keeps the core state used to look up the session
 * config, requires subclasses to register their pub/sub observers, and builds the Socket.IO
 * options for the connection.
 */
package com.clevertap.android.signedcall.components.socket.calling;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.components.socket.SCSocketHandler;
import com.clevertap.android.signedcall.models.SignedCallSocketConfig;

import io.socket.client.IO;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class CallingSocketHandler extends SCSocketHandler {

    private SCCoreState mCoreState;

    public void setCoreState(@NonNull SCCoreState coreState){
        mCoreState = coreState;
    }

    @Nullable
    public SignedCallSessionConfig getSessionConfig() {
        // setCoreState must be called before this; the stored core state is used without a null
        // check.
        return mCoreState.getSessionConfig();
    }

    abstract void setPubSubObservers();

    protected IO.Options getIOOptions(SignedCallSocketConfig callSockSocketConfig) {
        IO.Options options = new IO.Options();
        // Uses WebSocket only, a fresh manager per socket, up to 20 reconnection attempts with
        // delays taken from the config, and a 30000 ms timeout.
        options.transports = new String[]{"websocket"};
        options.forceNew = true;
        options.reconnection = true;
        options.reconnectionAttempts = 20;
        options.reconnectionDelay = callSockSocketConfig.getReconnectionDelay();
        options.reconnectionDelayMax = callSockSocketConfig.getReconnectionDelayMax();
        options.timeout = 30000;
        return options;
    }
}
