package com.clevertap.android.signedcall.tasks;

import androidx.annotation.RestrictTo;

/**
 * A unit of SDK work run through {@link SCTaskInvoker}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface SCTaskCommand {

    void execute();

    void setOnCompleteListener(OnCompleteListener onCompleteListener);

    /**
     * Told when a task has finished, with whatever results the task hands over (possibly none).
     */
    interface OnCompleteListener {
        void onComplete(Object... completionObject);
    }
}
