/*
 * Watches the device's phone-call state so a regular phone call can interrupt a VoIP call. Going
 * off-hook and the later return to idle each trigger processPstnAction once. That method either
 * switches the hold state on a visible ongoing-call screen or hands the event to
 * SCBusyPstnHandler.
 */
package com.clevertap.android.signedcall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.clevertap.android.signedcall.callmanagement.backButtonSupport.SCBusyPstnHandler;
import com.clevertap.android.signedcall.ui.SignedOngoingCallFragment;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Static, so the off-hook seen by one receiver instance is still known when a later broadcast
     * brings the idle state.
     */
    private static Boolean isPstnAnswered = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Any other state, such as ringing, is ignored.
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    isPstnAnswered = true;
                    processPstnAction();

                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // PSTN is Dropped/ Disconnected
                    if (isPstnAnswered) {
                        isPstnAnswered = false;
                        processPstnAction();
                    }
                }
            }

        }catch (Exception e){
            // A null action or state throws at equals and is caught here, so the broadcast is
            // dropped.
            e.printStackTrace();
        }
    }

    private void processPstnAction() {
        SignedOngoingCallFragment ongoingCallFragment = SignedOngoingCallFragment.getInstance();

        // Scenario: VoIP call 1 and then PSTN going call
        if(ongoingCallFragment !=null && ongoingCallFragment.getIsFragmentVisible()){
            ongoingCallFragment.switchHoldState();
        }else {
            SCBusyPstnHandler.getInstance().handlePstnCallDuringVoIP();
        }
    }
}
