/*
 * Turns a request to end the call into a HANGUP_CALL pub-sub event. It does so only when the
 * action's fragment tag equals the live fragment tag stored in the DataStore; otherwise it just
 * logs the request as invalid.
 */
package com.clevertap.android.signedcall.callmanagement;

import com.clevertap.android.signedcall.enums.SignedCallUIActions;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.utils.DataStore;

public class SCCallController {

    private final DataStore dataStore;
    private final SCPubSubEventService pubSubEventService;

    public SCCallController(DataStore dataStore, SCPubSubEventService pubSubEventService) {
        this.dataStore = dataStore;
        this.pubSubEventService = pubSubEventService;
    }

    public void endCall() {
        requestTransaction(SignedCallUIActions.ACTION_HANGUP);
    }

    private void requestTransaction(SignedCallUIActions uiAction) {
        // With no live fragment tag stored, every action counts as invalid, so endCall does
        // nothing.
        if (!validAction(uiAction.fragmentTag)) {
            SignedCallAPI.getLogger().debug("[SignedCall]", uiAction.actionName + " action is an invalid action");
            return;
        }
        SignedCallAPI.getLogger().debug("[SignedCall]", "executing the requested " + uiAction.actionName + " action");
        // The action's tag only decides whether anything is sent; the published event is always
        // HANGUP_CALL.
        pubSubEventService.publish(SCPubSubEvent.HANGUP_CALL);
    }

    private boolean validAction(final String fragmentTag) {
        if (dataStore.getLiveFragmentTag() != null) {
            // The stored tag is null-checked before the comparison, but the action's own tag must
            // be non-null or equals throws.
            return fragmentTag.equals(dataStore.getLiveFragmentTag());
        }
        return false;
    }

}
