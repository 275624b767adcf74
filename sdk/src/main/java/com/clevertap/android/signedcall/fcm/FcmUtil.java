/*
 * Acts as a shared, lazily created helper between the FCM service and the rest of the SDK. An
 * incoming push is forwarded as a pub/sub event carrying the FCM channel and the call config. A
 * cancel stops the incoming timer, closes whichever call screen is showing (or marks the call
 * cancelled), and then records the call id as expired. isFcmCallExpired checks a later config
 * against that stored id, and resetExpiredCallId clears it.
 */
package com.clevertap.android.signedcall.fcm;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.SCCoreState;
import com.clevertap.android.signedcall.enums.SignallingChannel;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.ui.SignedIncomingCallFragment;
import com.clevertap.android.signedcall.ui.SignedOngoingCallFragment;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FcmUtil {

    private static FcmUtil ourInstance;
    /**
     * Holds only the most recent cancelled call id; each cancel replaces the previous one, and it
     * stays null until the first cancel or after a reset.
     */
    private String expiredCallId;

    private FcmUtil() {

    }

    public static FcmUtil getInstance() {
        // The instance is created on the first call and the same one is returned afterwards.
        if (ourInstance == null) {
            ourInstance = new FcmUtil();
        }
        return ourInstance;
    }

    public String getExpiredCallId() {
        return expiredCallId;
    }

    public void resetExpiredCallId() {
        this.expiredCallId = null;
    }

    public void onIncomingCall(CallConfig incomingData) {
        try {
            SCCoreState coreState = SignedCallAPI.getInstance().getCoreState();

            if (coreState != null) {
                // With no core state the push is dropped without any log; errors while publishing
                // are logged by the catch below.
                coreState.getPubSubStore().getPubSubEventService()
                        .publish(SCPubSubEvent.ON_CALL_PUSH_RECEIVED_PHASE, SignallingChannel.FCM, incomingData);
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error in " + SignallingChannel.FCM+" based call handling: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public void onCancelCall(String callId) {
        DataStore dataStore = DataStore.getInstance();

        //if incoming timer is not null, it is cancelled
        if (dataStore.getIncomingTimer() != null) {
            dataStore.getIncomingTimer().cancel();
        }

        //closes the incoming or ongoing call screen if shown,
        //else the call is marked as cancelled.
        if (SignedIncomingCallFragment.getInstance() != null) {
            SignedIncomingCallFragment.getInstance().onCancel();
        } else if (SignedOngoingCallFragment.getInstance() != null) {
            SignedOngoingCallFragment.getInstance().closeCallScreen();
        } else {
            SignedCallUtils.callCancelled(dataStore.getContext());
        }

        // The id is stored last, after the timer and screens are handled, so a push for this same
        // call arriving later is reported as expired.
        this.expiredCallId = callId;
    }

    public boolean isFcmCallExpired(CallConfig callConfig) {
        if (callConfig != null) {
            String currentCallId = callConfig.getCallId();

            // For example, after onCancelCall("abc") a config whose id is "abc" gives true, while
            // a different id or a null id gives false.
            return currentCallId != null && currentCallId.equals(this.expiredCallId);
        }

        return false;
    }
}
