/*
 * Declares the callbacks every VoIP call handler implements: signalling setup, a call request, a
 * received call push, call setup, progress, the end phase and post-call cleanup. The last three
 * take no arguments, so an implementation must keep any handler or config it needs from an earlier
 * callback.
 */
package com.clevertap.android.signedcall;

import com.clevertap.android.signedcall.components.socket.calling.CallingSocketHandler;
import com.clevertap.android.signedcall.components.socket.signalling.SignallingSocketHandler;
import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallRequest;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;

public abstract class ISCVoIPCallLifeCycle {

    public abstract void onSignallingChannelSetup(SignallingSocketHandler signallingSocketHandler, SignedCallSessionConfig signedCallSessionConfig);

    public abstract void onCallRequestInitiated(SCCallRequest callDetails, SCCoreState coreState);

    public abstract void onCallPushReceived(SignallingChannel signallingChannel, CallConfig callConfig);

    // Common Methods
    public abstract void onCallSetup(CallingSocketHandler callingSocketHandler, CallConfig callConfig, SCAnnotationsHandler annotationsHandler);

    public abstract void onCallProgress();

    public abstract void onCallEndedPhase();

    public abstract void onPostCallCleanup();
}
