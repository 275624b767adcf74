/*
 * Receives CleverTap push messages and routes Signed Call VoIP pushes into the SDK.
 * onMessageReceived first makes sure a CleverTap instance exists for the account id in the push
 * bundle, then checks that a session is active and the SDK is enabled. Only when both checks pass
 * is the bundle handed to SignedCallAPI.handleFcmMessage. Token refreshes are acknowledged without
 * further handling.
 */
package com.clevertap.android.signedcall.fcm;

import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.interfaces.NotificationHandler;
import com.clevertap.android.signedcall.SCStorageHelper;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.utils.DataStore;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

public class SignedCallNotificationHandler implements NotificationHandler {

    public SignedCallNotificationHandler() {
    }

    @Override
    public boolean onMessageReceived(Context context, Bundle extras, String from) {
        try {
            // This is the override method to handle the PN Message
            SignedCallAPI.getLogger().verbose("[SignedCall]", "Inside Signed Call notification handler");
            // The account id from the bundle selects which CleverTap instance is initialised if
            // none is present yet.
            String accountId = SignedCallUtils.getAccountIdFromNotificationBundle(extras);
            if (!SignedCallUtils.initCleverTapApiIfRequired(context, accountId)) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "cleverTapApi instance is null, can't process the VoIP push, dropping the call!");
                return false;
            }

            // This check also stores the context in DataStore, which later steps, such as
            // FcmUtil's cancel path, read from there.
            boolean shouldProcess = canProcessVoIPPush(context);
            if (!shouldProcess) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "SDK is not ready to process the FCM call, suppressing the push gracefully!");
                return false;
            }

            SignedCallAPI.getInstance().handleFcmMessage(context, extras);

        } catch (Throwable t) {
            SignedCallAPI.getLogger().verbose("[SignedCall]", "Error parsing Signed Call Push payload", t);
        }

        return true;
    }

    private boolean canProcessVoIPPush(Context context) {
        DataStore.getInstance().setContext(context);
        // The flag defaults to false, so a missing stored value counts as no active session and
        // the push is suppressed.
        boolean sessionActive = SCStorageHelper.getBoolean(context, "activeSession", false);
        final boolean isEnabled = SignedCallAPI.getInstance().isEnabled(context);
        // Both must hold; an enabled SDK without an active session, or the reverse, drops the
        // push.
        return sessionActive && isEnabled;
    }

    @Override
    public boolean onNewToken(Context context, String token, String from) {
        // This is the override method to handle the FCM new token refreshes
        return true;
    }
}
