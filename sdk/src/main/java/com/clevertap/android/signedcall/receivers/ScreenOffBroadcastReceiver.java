/*
 * Stops the playing sound once, the first time the screen turns off. The receiver registers itself
 * for screen-off at runtime and unregisters in onReceive, so one registration handles a single
 * event.
 */
package com.clevertap.android.signedcall.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.utils.SoundPlayerUtils;

public class ScreenOffBroadcastReceiver extends BroadcastReceiver {
    /**
     * Guards unregister so that a second call, from onReceive or from outside, does not unregister
     * twice.
     */
    boolean isScreenOffBroadcastReceiverRegistered=false;

    @Override
    public void onReceive(Context context, Intent intent) {
        SoundPlayerUtils.getSoundPlayer().stopAudio(context);
        // Unregistering here makes each register call good for one screen-off only.
        unregister(context);
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, intentFilter);
        isScreenOffBroadcastReceiverRegistered = true;
    }

    public void unregister(Context context) {
        try {
            if(isScreenOffBroadcastReceiverRegistered){
                context.unregisterReceiver(this);
                isScreenOffBroadcastReceiverRegistered=false;
            }
        } catch (IllegalArgumentException e) {
            // Thrown when the context no longer holds this registration; it is logged and ignored.
            e.printStackTrace();
            SignedCallAPI.getLogger()
                    .debug("[SignedCall]", "Screen Off BR is already unregistered:"+e.getLocalizedMessage());
        }
    }
}
