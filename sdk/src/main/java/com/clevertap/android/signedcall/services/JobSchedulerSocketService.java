/*
 * JobService whose main effect is telling a static listener when the system creates the service.
 * Jobs started on it are reported as ongoing and ask to be rescheduled when stopped. getInstance
 * records the listener the first time it runs and returns an instance created directly, not by the
 * system.
 */
package com.clevertap.android.signedcall.services;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.clevertap.android.signedcall.interfaces.PersistentSocketJobListener;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class JobSchedulerSocketService extends JobService {

    private static JobSchedulerSocketService instance;
    private static PersistentSocketJobListener  persistentSocketJobListener;

    /**
     * Only the first call stores the listener; later calls return the same instance and keep the
     * earlier listener.
     */
    public static JobSchedulerSocketService getInstance(PersistentSocketJobListener listener) {
        if (instance == null) {
            instance = new JobSchedulerSocketService();
            persistentSocketJobListener = listener;
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs on every creation of the service while a listener has been recorded.
        if (persistentSocketJobListener != null) {
            persistentSocketJobListener.onJobCreated();
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning true tells the scheduler the job is still running, and this class never calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the job after it is stopped.
        return true;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

}
