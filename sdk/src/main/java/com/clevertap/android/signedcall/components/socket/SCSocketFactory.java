/*
 * Picks the socket handler for a socket type. SIGNALLING gets SigSockHandler built from the
 * config's signalling emitter and observer, and CALLING gets CallSockHandler built from the
 * calling pair; both share the given pub/sub store.
 */
package com.clevertap.android.signedcall.components.socket;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.components.socket.calling.CallSockHandler;
import com.clevertap.android.signedcall.components.socket.signalling.SigSockHandler;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCSocketFactory {
    public static SCSocketHandler getSocketInstance(@NonNull SCSocketFactory.SocketType socketType,
                                                    @NonNull SCSocketConfig socketConfig, @NonNull SCPubSubStore pubSubStore) {
        switch (socketType) {
            case SIGNALLING:
                return SigSockHandler.getInstance(socketConfig.getSignallingEmitter(),
                        socketConfig.getSignallingEventsObserver(), pubSubStore);
            case CALLING:
                return CallSockHandler.getInstance(socketConfig.getCallingEmitter(),
                        socketConfig.getCallingEventsObserver(), pubSubStore);
        }
        // Reached only when no case returns; a null socketType throws NullPointerException at the
        // switch before reaching this line.
        throw new IllegalArgumentException("Invalid socket instance is requested");

    }

    public enum SocketType {
        SIGNALLING, CALLING
    }
}
