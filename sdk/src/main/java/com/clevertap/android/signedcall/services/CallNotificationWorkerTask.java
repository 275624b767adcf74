/*
 * WorkManager task that posts the incoming call notification and starts the ringtone without a
 * foreground service. The call configuration is read from the shared SCPubSubState when the worker
 * is constructed, so the value present at that moment is the one used.
 */
package com.clevertap.android.signedcall.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.pubsub.SCPubSubState;
import com.clevertap.android.signedcall.utils.SoundPlayerUtils;

public class CallNotificationWorkerTask extends Worker {

    private final CallConfig callConfig;
    /**
     * Static manager, refreshed every time a worker is constructed.
     */
    private static NotificationManager mNotificationManager;

    public CallNotificationWorkerTask(@NonNull Context ctx, @NonNull WorkerParameters workerParams) {
        super(ctx, workerParams);
        mNotificationManager = (NotificationManager) ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        this.callConfig = SCPubSubState.callConfig;
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Notification notification = IncomingCallNotificationHandler.getInstance(getApplicationContext()).getIncomingCallNotification(getApplicationContext(), callConfig);
            if (notification != null) {
                // The tag "incoming" with id 103 is the same pair rebuildNotification posts on
                // most API levels, so a rebuild replaces this notification.
                mNotificationManager.notify("incoming", 103, notification);
            }

            // The work reports success right after starting the audio thread; playback continues
            // after doWork returns.
            new Thread(() -> SoundPlayerUtils.getSoundPlayer().startAudio(getApplicationContext())).start();

            return Result.success();
        } catch (Throwable t) {
            SignedCallAPI.getLogger()
                    .debug("[SignedCall]", "Exception while processing the incoming call request in background: " + t);
            return Result.failure();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        try {
            // Stopping the work cancels device vibration. Any exception here, such as a missing
            // vibrator service, is ignored.
            Vibrator vib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            vib.cancel();
        } catch (Exception ignored) {
        }
    }

}
