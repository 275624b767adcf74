/*
 * Started service used to react when the app's task is removed. At that point it removes the
 * outgoing and ongoing call notifications, dismisses the incoming one and logs progress. Any
 * exception is logged and swallowed, and then the service stops itself.
 */
package com.clevertap.android.signedcall.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.utils.CallNotificationHandler;
import com.clevertap.android.signedcall.utils.SignedCallUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCTaskCleanupService extends Service {

    public static Intent getIntent(Context context) {
        return new Intent(context, SCTaskCleanupService.class);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            SignedCallAPI.getLogger().verbose("[SignedCall]", "SDK process is removed, initiating cleanup tasks");
            CallNotificationHandler callNotificationHandler = CallNotificationHandler.getInstance(
                    getApplicationContext());
            // The handler is null-checked before use; if it is null, only the incoming
            // notification is dismissed.
            if (callNotificationHandler != null) {
                callNotificationHandler.removeNotification("outgoing");
                callNotificationHandler.removeNotification("ongoing");
            }
            SignedCallUtils.dismissIncomingCallNotification(getApplicationContext());
            SignedCallAPI.getLogger().verbose("[SignedCall]", "Cleanup tasks completed successfully.");
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Error occurred while handling cleanup: ", e);
        }
        // stopSelf sits outside the try, so the service stops even after a cleanup error.
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it works only as a started service.
        return null;
    }

}
