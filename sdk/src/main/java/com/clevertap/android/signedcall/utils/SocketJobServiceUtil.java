package com.clevertap.android.signedcall.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.Constants;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.interfaces.PersistentSocketJobListener;
import com.clevertap.android.signedcall.services.JobSchedulerSocketService;

import java.util.List;

/**
 * A utility class for starting/stopping the persistent socket job service
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SocketJobServiceUtil {

    /**
     * Schedules the persistent socket job service, unless a job with the same id is already pending
     *
     * @param context                       The application context, Mandatory parameter
     * @param persistentSocketJobListener   The listener handed over to the job service
     */
    public static void startSocketJobService(Context context, PersistentSocketJobListener persistentSocketJobListener) {
        try {
            // Only a pending job with id 1099 blocks scheduling. If the lookup itself fails it
            // reports false, so a job is scheduled anyway.
            if (!isJobIdRunning(context, Constants.SOCKET_JOB_SERVICE_ID)) {
                JobSchedulerSocketService jobSchedulerSocketService = JobSchedulerSocketService.getInstance(persistentSocketJobListener);
                // The id 1099 must match the one checked above. That match is what turns a
                // repeated call into a no-op while the job is still pending.
                JobInfo myJob = new JobInfo.Builder(Constants.SOCKET_JOB_SERVICE_ID, new ComponentName(context, jobSchedulerSocketService.getClass()))
                        .setBackoffCriteria(4000L, JobInfo.BACKOFF_POLICY_LINEAR) //Backoff on retry
                        .setPersisted(true)
                        .setMinimumLatency(1L)//Minimum time after which job can start
                        .setOverrideDeadline(1L)//MaxLatency, job will run on this time, if it doesn't match the above
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // When no JobScheduler is available, nothing is scheduled and nothing is logged.
                if (jobScheduler != null) {
                    jobScheduler.schedule(myJob);
                }
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception while scheduling the persistent-socket job service: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Cancels the persistent socket job, id 1099, and leaves the app's other jobs scheduled
     * @param context   The application context, Mandatory parameter
     */
    public static void cancelJobService(Context context) {
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // A null scheduler ends up in the catch below and is only logged.
            jobScheduler.cancel(Constants.SOCKET_JOB_SERVICE_ID);
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Failure while cancelling the persistent-socket job service: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * @param context   The application context, Mandatory parameter
     * @param id        The job id to look for
     * @return True if a job with the given id is pending, otherwise false
     */
    private static boolean isJobIdRunning(Context context, int id){
        try {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // getAllPendingJobs covers only jobs scheduled by this app. Any failure is logged and
            // treated as "not pending".
            List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
            for (JobInfo jobInfo : jobs) {
                if (jobInfo.getId() == id) {
                    return true;
                }
            }
        } catch (Exception e) {
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception while getting the running Jobs: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return false;
    }
}
