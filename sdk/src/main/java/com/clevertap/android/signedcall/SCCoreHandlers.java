/*
 * Holds one reference each to the SIP, signalling socket, calling socket, call lifecycle,
 * annotations and controller handlers, so any code given this object can reach all of them. Every
 * field starts as null and changes only through its setter. A getter returns whatever was last
 * set, or null before that. No locking or volatile is used, so a write on one thread is not
 * guaranteed to be visible on another.
 */
package com.clevertap.android.signedcall;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.callmanagement.SCControllerManager;
import com.clevertap.android.signedcall.components.media.SIPHandler;
import com.clevertap.android.signedcall.components.socket.calling.CallingSocketHandler;
import com.clevertap.android.signedcall.components.socket.signalling.SignallingSocketHandler;
import com.clevertap.android.signedcall.utils.SCAnnotationsHandler;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCCoreHandlers {
    private SIPHandler sipHandler;
    private SignallingSocketHandler signallingSocketHandler;
    private CallingSocketHandler callingSocketHandler;
    /**
     * The field is typed as the abstract lifecycle class, so any subclass implementing its
     * callbacks can be stored here.
     */
    private ISCVoIPCallLifeCycle voIPCallLifecycleHandler;
    private SCAnnotationsHandler annotationsHandler;
    private SCControllerManager controllerManager;

    /**
     * Creates an empty holder. Each handler must be set before a getter is expected to return
     * non-null.
     */
    public SCCoreHandlers() {
    }

    public SIPHandler getSipHandler() {
        return sipHandler;
    }

    public void setSipHandler(SIPHandler sipHandler) {
        this.sipHandler = sipHandler;
    }

    public SignallingSocketHandler getSignallingSocketHandler() {
        return signallingSocketHandler;
    }

    public void setSignallingSocketHandler(SignallingSocketHandler signallingSocketHandler) {
        this.signallingSocketHandler = signallingSocketHandler;
    }

    public CallingSocketHandler getCallingSocketHandler() {
        return callingSocketHandler;
    }

    public void setCallingSocketHandler(CallingSocketHandler callingSocketHandler) {
        this.callingSocketHandler = callingSocketHandler;
    }

    public ISCVoIPCallLifeCycle getVoIPCallLifecycleHandler() {
        return voIPCallLifecycleHandler;
    }

    public void setVoIPCallLifecycleHandler(ISCVoIPCallLifeCycle voIPCallLifecycleHandler) {
        this.voIPCallLifecycleHandler = voIPCallLifecycleHandler;
    }

    public SCAnnotationsHandler getAnnotationsHandler() {
        return annotationsHandler;
    }

    public void setAnnotationsHandler(SCAnnotationsHandler annotationsHandler) {
        this.annotationsHandler = annotationsHandler;
    }

    public SCControllerManager getControllerManager() {
        return controllerManager;
    }

    public void setControllerManager(SCControllerManager controllerManager) {
        this.controllerManager = controllerManager;
    }
}
