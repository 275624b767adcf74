/*
 * Called with the value a Task's work returned, on that task's executor.
 */
package com.clevertap.android.sdk.task;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
