package com.clevertap.android.signedcall.reporting;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.enums.VoIPCallStatus;
import com.clevertap.android.signedcall.interfaces.SCVoIPCallStatusListener;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.models.SCCallStatusDetails;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

/**
 * Bridges SignedCall pub-sub state updates with public VoIP status callbacks.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class VoIPEventMediator implements IVoIPEventMediator {

    /**
     * May be null. In that case init subscribes to nothing, and only direct reportEvent calls
     * reach the listener.
     */
    private final SCPubSubEventService pubSubEventService;
    private final DataStore dataStore;

    public VoIPEventMediator(SCPubSubEventService pubSubEventService, DataStore dataStore) {
        this.pubSubEventService = pubSubEventService;
        this.dataStore = dataStore;
    }

    @Override
    public void init() {
        if (pubSubEventService != null) {
            pubSubEventService.subscribe(SCPubSubEvent.REPORT_VOIP_CALL_STATUS, (event, data) -> {
                // Expects at least two items: a CallConfig first and a VoIPCallStatus second. Any
                // other payload is dropped silently.
                if (data != null
                        && data.length > 1
                        && data[0] instanceof CallConfig
                        && data[1] instanceof VoIPCallStatus) {
                    CallConfig callConfig = (CallConfig) data[0];
                    VoIPCallStatus callStatus = (VoIPCallStatus) data[1];
                    reportEvent(new SCCallStatusDetails(callConfig, callStatus));
                }
            });
        }
    }

    @Override
    public void reportEvent(SCCallStatusDetails callStatusDetails) {
        invokeVoipCallStatusListener(callStatusDetails);
    }

    /**
     * Invokes the configured VoIP call status listener on the main thread, if present.
     *
     * @param callStatusDetails details of the call status change.
     */
    private void invokeVoipCallStatusListener(SCCallStatusDetails callStatusDetails) {
        if (dataStore.getVoipCallStatusListener() != null) {
            SignedCallUtils.runOnMainThread(() -> {
                // The listener is looked up again when the task runs on the main thread. Whichever
                // listener is set at that moment receives the event, and none if it was cleared.
                SCVoIPCallStatusListener listener = dataStore.getVoipCallStatusListener();
                if (listener != null) {
                    listener.callStatus(callStatusDetails);
                }
            });
        }
    }
}
