package com.clevertap.android.sdk.task;

import com.clevertap.android.sdk.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * One piece of work run on a background executor. Success listeners run on that executor after
 * the work returned; a listener added after that runs there at once. When the work throws, the
 * error is logged and no listener runs.
 */
public class Task<T> {

    private final Executor executor;
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private boolean succeeded;
    private T result;

    Task(Executor executor) {
        this.executor = executor;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        final T done;
        synchronized (this) {
            if (!succeeded) {
                successListeners.add(listener);
                return this;
            }
            done = result;
        }
        executor.execute(() -> listener.onSuccess(done));
        return this;
    }

    public void execute(String logTag, Callable<T> work) {
        executor.execute(() -> {
            T value;
            try {
                value = work.call();
            } catch (Throwable t) {
                Logger.error("Task " + logTag + " failed", t);
                return;
            }
            List<OnSuccessListener<T>> listeners;
            synchronized (this) {
                result = value;
                succeeded = true;
                listeners = new ArrayList<>(successListeners);
                successListeners.clear();
            }
            for (OnSuccessListener<T> listener : listeners) {
                listener.onSuccess(value);
            }
        });
    }
}
