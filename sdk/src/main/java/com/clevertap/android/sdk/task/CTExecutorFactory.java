/*
 * Keeps one CTExecutors per account id in a static map. Each is created on the first request and
 * reused after that, so all tasks of an account share its pool and serial thread.
 */
package com.clevertap.android.sdk.task;

import com.clevertap.android.sdk.CleverTapInstanceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each account its own executors.
 */
public final class CTExecutorFactory {

    private static final Map<String, CTExecutors> executorMap = new HashMap<>();

    private CTExecutorFactory() {
    }

    /**
     * Synchronized so that concurrent first calls for one account cannot each create and store
     * their own executors.
     */
    public static synchronized CTExecutors executors(CleverTapInstanceConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("Can't create task for null config");
        }
        CTExecutors executors = executorMap.get(config.getAccountId());
        if (executors == null) {
            executors = new CTExecutors();
            executorMap.put(config.getAccountId(), executors);
        }
        return executors;
    }
}
