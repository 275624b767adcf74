package com.clevertap.android.signedcall.tasks;

import androidx.annotation.RestrictTo;

/**
 * Runs the task that was set last, on the calling thread.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SCTaskInvoker {

    private SCTaskCommand task;

    public SCTaskInvoker setTask(SCTaskCommand task) {
        this.task = task;
        return this;
    }

    /**
     * Does nothing while no task is set.
     */
    public void executeTask() {
        if (task != null) {
            task.execute();
        }
    }
}
