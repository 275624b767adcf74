package com.clevertap.android.signedcall.events;

import androidx.annotation.RestrictTo;

import com.clevertap.android.signedcall.init.SignedCallAPI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SDK work off the caller's thread, one task at a time in posting order. A task that throws
 * is logged and does not stop the tasks after it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SignedCallTaskManager {

    private static volatile SignedCallTaskManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private SignedCallTaskManager() {
    }

    public static SignedCallTaskManager getInstance() {
        if (instance == null) {
            synchronized (SignedCallTaskManager.class) {
                if (instance == null) {
                    instance = new SignedCallTaskManager();
                }
            }
        }
        return instance;
    }

    public void postAsyncSafely(String name, Runnable task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                SignedCallAPI.getLogger().debug("[SignedCall]", "Task " + name + " failed: " + e);
            }
        });
    }
}
