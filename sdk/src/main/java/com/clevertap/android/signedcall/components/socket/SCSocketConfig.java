/*
 * Holds the emitter and event observer for both the signalling socket and the calling socket, so
 * SCSocketFactory can hand each handler its matching pair. Three of the parts are fixed at
 * construction. The calling observer alone can be replaced later, and the factory reads whichever
 * value is current at the moment a handler is requested.
 */
package com.clevertap.android.signedcall.components.socket;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.components.socket.emitter.CallingEmitter;
import com.clevertap.android.signedcall.components.socket.emitter.SignallingEmitter;
import com.clevertap.android.signedcall.components.socket.observers.CallingEventsObserver;
import com.clevertap.android.signedcall.components.socket.observers.SignallingEventsObserver;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCSocketConfig {

    private final SignallingEmitter signallingEmitter;
    private final SignallingEventsObserver signallingEventsObserver;
    private final CallingEmitter callingEmitter;
    /**
     * The only field that is not final, because setCallingEventsObserver may replace it after
     * construction.
     */
    private CallingEventsObserver callingEventsObserver;


    /**
     * No argument is checked, so a null part is stored and later returned as null.
     */
    public SCSocketConfig(SignallingEmitter signallingEmitter,
                          SignallingEventsObserver signallingEventsObserver,
                          CallingEmitter callingEmitter,
                          CallingEventsObserver callingEventsObserver) {
        this.signallingEmitter = signallingEmitter;
        this.signallingEventsObserver = signallingEventsObserver;
        this.callingEmitter = callingEmitter;
        this.callingEventsObserver = callingEventsObserver;
    }

    public SignallingEmitter getSignallingEmitter() {
        return signallingEmitter;
    }

    public SignallingEventsObserver getSignallingEventsObserver() {
        return signallingEventsObserver;
    }

    public CallingEmitter getCallingEmitter() {
        return callingEmitter;
    }

    public CallingEventsObserver getCallingEventsObserver() {
        return callingEventsObserver;
    }

    /**
     * Affects only handlers requested from the factory afterwards, since the factory reads this
     * getter at call time.
     */
    public void setCallingEventsObserver(CallingEventsObserver callingEventsObserver) {
        this.callingEventsObserver = callingEventsObserver;
    }
}
