package com.clevertap.android.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executors of one account: ioTask runs on a pool for blocking work, postAsyncSafelyTask on
 * one thread that runs its tasks in order.
 */
public class CTExecutors {

    private final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    private final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    CTExecutors() {
    }

    public <T> Task<T> ioTask() {
        return new Task<>(ioExecutor);
    }

    public <T> Task<T> postAsyncSafelyTask() {
        return new Task<>(serialExecutor);
    }
}
