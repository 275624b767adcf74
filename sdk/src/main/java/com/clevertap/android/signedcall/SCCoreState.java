/*
 * Gathers shared SDK state: the session config, pub/sub store, timeout subscriber, core handlers,
 * data store, socket config, action cache, back-button manager and signalling connection strategy,
 * plus the Context inherited from BaseCoreState. The Context is fixed at construction. The other
 * nine fields start as null and are filled only through setters, so code that reads one must run
 * after whoever sets it. The SCCoreHandlers holder is reached from here through getCoreHandlers.
 */
package com.clevertap.android.signedcall;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBackButtonManager;
import com.clevertap.android.signedcall.components.socket.SCSocketConfig;
import com.clevertap.android.signedcall.components.socket.signalling.connectionstrategy.SignallingConnectionStrategy;
import com.clevertap.android.signedcall.pubsub.SCPubSubStore;
import com.clevertap.android.signedcall.reporting.internal.SCSubscriberWithTimeout;
import com.clevertap.android.signedcall.utils.ActionCacheManager;
import com.clevertap.android.signedcall.utils.DataStore;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCCoreState extends BaseCoreState {

    private SignedCallSessionConfig sessionConfig;
    private SCPubSubStore pubSubStore;
    private SCSubscriberWithTimeout subscriberWithTimeout;
    private SCCoreHandlers coreHandlers;
    private DataStore dataStore;
    private SCSocketConfig socketConfig;
    private ActionCacheManager actionCacheManager;
    private SCBackButtonManager backButtonManager;
    private SignallingConnectionStrategy signallingConnectionStrategy;

    /**
     * Passes the Context up to the final base field; nothing else is initialised here, so every
     * other getter returns null until its setter runs.
     */
    public SCCoreState(Context context) {
        super(context);
    }

    public SignedCallSessionConfig getSessionConfig() {
        return sessionConfig;
    }

    /**
     * Replaces the stored reference. Callers that already read the previous config keep holding
     * that earlier object.
     */
    public void setSessionConfig(SignedCallSessionConfig signedCallSessionConfig) {
        sessionConfig = signedCallSessionConfig;
    }

    public SCPubSubStore getPubSubStore() {
        return pubSubStore;
    }

    public void setPubSubStore(SCPubSubStore pubSubStore) {
        this.pubSubStore = pubSubStore;
    }

    public SCSubscriberWithTimeout getSubscriberWithTimeout() {
        return subscriberWithTimeout;
    }

    public void setSubscriberWithTimeout(SCSubscriberWithTimeout subscriberWithTimeout) {
        this.subscriberWithTimeout = subscriberWithTimeout;
    }

    public SCCoreHandlers getCoreHandlers() {
        return coreHandlers;
    }

    public void setCoreHandlers(SCCoreHandlers coreHandlers) {
        this.coreHandlers = coreHandlers;
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public SCSocketConfig getSocketConfig() {
        return socketConfig;
    }

    public void setSocketConfig(SCSocketConfig socketConfig) {
        this.socketConfig = socketConfig;
    }

    /**
     * The getter is spelled getActionCacheManger, while the setter is setActionCacheManager, so a
     * search for one name does not find the other.
     */
    public ActionCacheManager getActionCacheManger() {
        return actionCacheManager;
    }

    public void setActionCacheManager(ActionCacheManager actionCacheManager) {
        this.actionCacheManager = actionCacheManager;
    }

    public SCBackButtonManager getBackButtonManager() {
        return backButtonManager;
    }

    public void setBackButtonManager(SCBackButtonManager backButtonManager) {
        this.backButtonManager = backButtonManager;
    }

    /**
     * The strategy is stored as given. Nothing here checks it against the socket config or the
     * session config.
     */
    public SignallingConnectionStrategy getSignallingConnectionStrategy() {
        return signallingConnectionStrategy;
    }

    public void setSignallingConnectionStrategy(SignallingConnectionStrategy signallingConnectionStrategy) {
        this.signallingConnectionStrategy = signallingConnectionStrategy;
    }
}
