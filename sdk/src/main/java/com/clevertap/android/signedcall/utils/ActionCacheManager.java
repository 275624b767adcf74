package com.clevertap.android.signedcall.utils;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;

/**
 * Process-wide holder for a call action that could not be emitted yet, plus the config it belongs
 * to.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActionCacheManager {

    private boolean isCancelled;
    private boolean isAnswered;
    private boolean isDeclined;
    private String declineReason;
    private CallConfig cachedCallConfig;

    private ActionCacheManager() {}

    /**
     * Created eagerly, so getInstance hands out this one object.
     */
    private static ActionCacheManager ourInstance = new ActionCacheManager();

    public static ActionCacheManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ActionCacheManager();
        }
        return ourInstance;
    }


    /**
     * Decline wins over answer. Returns null when neither is set, and a cancel is never reported
     * here.
     */
    public SCPubSubEvent getPendingPubSubEvent() {
        SCPubSubEvent pendingPubSubEvent = null;

        if (isDeclined()) {
            pendingPubSubEvent = SCPubSubEvent.EMIT_DECLINE;
        } else if (isAnswered()) {
            pendingPubSubEvent = SCPubSubEvent.EMIT_ANSWER;
        }
        return pendingPubSubEvent;
    }

    public Boolean isCancelled() {
        return isCancelled;
    }

    /**
     * A null argument fails on unboxing. Each setter overwrites cachedCallConfig, so the last call
     * decides it.
     */
    public void setCancelled(Boolean cancelled, CallConfig config) {
        isCancelled = cancelled;
        cachedCallConfig = config;
    }

    public Boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(Boolean answered, CallConfig config) {
        isAnswered = answered;
        cachedCallConfig = config;
    }

    public Boolean isDeclined() {
        return isDeclined;
    }

    public void setDeclined(Boolean declined, CallConfig config) {
        isDeclined = declined;
        cachedCallConfig = config;
    }

    public String getDeclineReason() {
        return declineReason;
    }

    public void setDeclineReason(String declineReason) {
        this.declineReason = declineReason;
    }

    public CallConfig getCachedCallConfig() {
        return cachedCallConfig;
    }

    /**
     * The cancelled flag and cached config survive a reset.
     */
    public void resetCache() {
        isAnswered = false;
        isDeclined = false;
        declineReason = null;
    }

}
