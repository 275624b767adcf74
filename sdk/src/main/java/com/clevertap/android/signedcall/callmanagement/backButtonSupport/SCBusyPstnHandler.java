/*
 * Puts the VoIP call on hold, by muting the SIP handler, when a PSTN call interrupts it, and sends
 * hold changes to the other party through the signalling socket. A lazily created singleton
 * toggles the PSTN hold flag in SCCallStateManager, mutes or unmutes, and re-applies the user's
 * own mute after unmuting. It then publishes an EMIT_HOLD_UNHOLD event carrying the new hold
 * state. Errors are logged or swallowed, never thrown to the caller.
 */
package com.clevertap.android.signedcall.callmanagement.backButtonSupport;

import com.clevertap.android.signedcall.SCCoreHandlers;
import com.clevertap.android.signedcall.components.media.SIPHandler;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubEvent;
import com.clevertap.android.signedcall.pubsub.SCPubSubEventService;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.utils.SocketIOManager;

import org.json.JSONObject;

public class SCBusyPstnHandler {

    /**
     * Volatile together with the double check in getInstance, so only one instance is built and
     * other threads see it fully constructed.
     */
    private static volatile SCBusyPstnHandler instance;

    private SCBusyPstnHandler() {
    }

    public static SCBusyPstnHandler getInstance() {
        if (instance == null) {
            synchronized (SCBusyPstnHandler.class) {
                if (instance == null) {
                    instance = new SCBusyPstnHandler();
                }
            }
        }
        return instance;
    }

    /*
    Toggles the hold state of the VoIP call when a PSTN call interrupts it.
    */
    public void handlePstnCallDuringVoIP() {
        switchHoldState();
    }

    private void switchHoldState() {
        try {
            SCCoreHandlers coreHandlers = SignedCallAPI.getInstance().getCoreState().getCoreHandlers();
            if (coreHandlers != null && coreHandlers.getSipHandler() != null) {
                // This is a toggle: a call held for PSTN is unheld, and any other call is held. On
                // unhold, unMute runs first and restoreMute then mutes again if the user had
                // muted, so the user's own choice survives the hold.
                boolean isHoldDueToPSTN = SCCallStateManager.isIsHoldDueToPSTN();
                if (isHoldDueToPSTN) {
                    // UnHold
                    SCCallStateManager.setHoldDueToPSTN(false);
                    coreHandlers.getSipHandler().unMute();
                    restoreMute(coreHandlers.getSipHandler());
                } else {
                    // Hold
                    SCCallStateManager.setHoldDueToPSTN(true);
                    coreHandlers.getSipHandler().mute();
                }
                // Sends the new hold state: a call not held before emits true, and a call held
                // before emits false.
                emitHoldOnSigSock(!isHoldDueToPSTN);
            }
        } catch (Exception exception) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error while switching the Hold<->UnHold state: " + exception.getLocalizedMessage());
            exception.printStackTrace();
        }
    }

    /**
     * A true forceHold mutes and a false one unmutes, each followed by restoreMute. A null
     * forceHold throws on unboxing, the catch swallows it, and nothing changes.
     */
    public void putOnHold(Boolean forceHold) {
        try {
            SCCoreHandlers coreHandlers = SignedCallAPI.getInstance().getCoreState().getCoreHandlers();
            if (coreHandlers != null && coreHandlers.getSipHandler() != null) {
                if (forceHold) {
                    // Hold
                    SCCallStateManager.setPutOnHold(true);
                    coreHandlers.getSipHandler().mute();
                    restoreMute(coreHandlers.getSipHandler());
                } else {
                    //unhold
                    SCCallStateManager.setPutOnHold(false);
                    coreHandlers.getSipHandler().unMute();
                    restoreMute(coreHandlers.getSipHandler());
                }
            }
        } catch (Exception ignored) {
        }
    }


    private void restoreMute(SIPHandler sipHandler) {
        if (SCCallStateManager.isMuted()) {
            sipHandler.mute();
        }
    }

    public void emitHoldOnSigSock(Boolean holdState) {
        CallConfig callConfig = SCPubSubState.callConfig;
        if (callConfig != null && callConfig.getCallDirection() != null) {
            try {
                String oppositeCuId = null;
                // The other party's cuid is taken from "from" on incoming calls and from "to" on
                // outgoing ones. Any other direction leaves it null, and org.json removes a key
                // put with null, so the event is sent without a cuid.
                if ("incoming".equals(callConfig.getCallDirection())) {
                    oppositeCuId = callConfig.getFrom().getCuid();
                } else if ("outgoing".equals(callConfig.getCallDirection())) {
                    oppositeCuId = callConfig.getTo().getCuid();
                }
                // When the socket is absent or not connected, nothing is published and the hold
                // change is not sent.
                if (SocketIOManager.getSocket() != null && SocketIOManager.getSocket().connected()) {
                    SCPubSubEventService pubSubEventService = SignedCallAPI.getInstance().getCoreState().getPubSubStore().getPubSubEventService();
                    if (pubSubEventService != null) {
                        JSONObject eventObject = new JSONObject();
                        eventObject.put("hold", holdState);
                        eventObject.put("cuid", oppositeCuId);
                        eventObject.put("callJwt", callConfig.getCallJwt());
                        pubSubEventService.publish(SCPubSubEvent.EMIT_HOLD_UNHOLD, eventObject);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
