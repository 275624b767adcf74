/*
 * Foreground service that shows the incoming call notification and starts the ringtone. Each start
 * command may carry a CallConfig under the "callConfig" extra. The last one received is kept in a
 * field and handed to the notification handler. The running instance is published through a static
 * field from onCreate until onDestroy.
 */
package com.clevertap.android.signedcall.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.clevertap.android.signedcall.models.CallConfig;
import com.clevertap.android.signedcall.utils.SignedCallUtils;
import com.clevertap.android.signedcall.utils.SoundPlayerUtils;

public class CallNotificationService extends Service {

    /**
     * Set in onCreate, cleared in onDestroy and read through getInstance. It is null while the
     * system has no created service.
     */
    private static CallNotificationService instance = null;

    private CallConfig callConfig;

    /**
     * The CallConfig goes in as a parcelable extra under the same key that onStartCommand checks.
     */
    public static Intent getIntent(Context context, CallConfig callConfig) {
        Intent intent = new Intent(context, CallNotificationService.class);
        intent.putExtra("callConfig", callConfig);
        return intent;
    }

    public static CallNotificationService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Without the extra, the CallConfig from an earlier start is reused, and it is null on
            // the first start.
            if (intent.hasExtra("callConfig")) {
                callConfig = intent.getParcelableExtra("callConfig");
            }

            //Displays the incoming call notification even in app in foreground
            Notification notification = IncomingCallNotificationHandler.getInstance(getApplicationContext()).getIncomingCallNotification(getApplicationContext(), callConfig);
            // The handler returns null when the session config or its branding is missing. The
            // service then never enters the foreground, although audio still starts. Id 103
            // matches the id the worker and rebuildNotification use.
            if (notification != null) {
                startForeground(103, notification);
            }

            //Plays the sound for the incoming call
            new Thread(() -> SoundPlayerUtils.getSoundPlayer().startAudio(getApplicationContext())).start();

        } catch (Exception e) {
            // Any failure drops the foreground state, removing its notification, and stops the
            // service.
            e.printStackTrace();
            stopForeground(true);
            stopSelf();
        }
        // If the system kills the process, it does not restart this service.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task also dismisses the incoming call notification.
        SignedCallUtils.dismissIncomingCallNotification(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
