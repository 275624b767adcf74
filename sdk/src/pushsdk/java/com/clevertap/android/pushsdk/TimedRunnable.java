/*
 * Runs a task on a new single-thread executor with a timeout in nanoseconds. If the outer object
 * holds a pending future, it then waits on that future for whatever is left of the timeout. The
 * outer callback from access$700 runs in three cases: when no time is left, when a bundle flag
 * parses as true after a successful wait, or on any exception. After an exception, futures that
 * are not yet cancelled are cancelled with interruption and a debug line is logged. The executor
 * is shut down in finally on every path.
 */
package com.clevertap.android.pushsdk;

import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.clevertap.android.sdk.Logger;
import com.guardsquare.dexguard.valueOf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class TimedRunnable implements Runnable {

    private static int key = 64;
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * The work submitted to the executor; its wait is bounded by timeout, which both get calls
     * read as nanoseconds.
     */
    final Runnable task;
    final long timeout;
    /**
     * Supplies the string flag that decides whether the callback runs after the outer future
     * completes in time.
     */
    final Bundle bundle;
    final registerForContextMenu outer;

    TimedRunnable(registerForContextMenu outer, Runnable task, long timeout, Bundle bundle) {
        this.outer = outer;
        this.task = task;
        this.timeout = timeout;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        int counter = stateB + 29;
        stateA = counter % 128;
        Future<?> future = null;
        ExecutorService executor = null;
        boolean shutDown = true;
        try {
            // Runs the task with a timeout, then waits for the outer pending work within the time left
            executor = Executors.newSingleThreadExecutor();
            future = executor.submit(task);
            // A TimeoutException from a slow task, or an ExecutionException from a failing one,
            // goes to the catch block, which runs the callback and cancels the future.
            future.get(timeout, TimeUnit.NANOSECONDS);
            // With no pending outer future, the method returns without running the callback;
            // finally still shuts the executor down.
            if (registerForContextMenu.access$400(outer) == null) {
                return;
            }
            // The difference of two values read from outer is charged against the budget, e.g.
            // timeout 5000000 minus a difference of 2000000 leaves a 3000000 ns wait.
            long timeLeft = timeout - (registerForContextMenu.access$500(outer)
                    - registerForContextMenu.access$600(outer));
            // A budget of zero or less skips the wait and runs the callback at once in the else
            // branch.
            if (timeLeft > 0L) {
                registerForContextMenu.access$400(outer).get(timeLeft, TimeUnit.NANOSECONDS);
                float maxVolume = AudioTrack.getMaxVolume();
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                Object[] keyOut = new Object[1];
                // Each platform call is reduced to its sign, so it adds only -1, 0 or 1 to the
                // argument it feeds.
                decodeString(2 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                        "",
                        6 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                        171 - (byte) KeyEvent.getModifierMetaStateMask(), false, keyOut);
                String flagKey = ((String) keyOut[0]).intern();
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int defaultLength = 5 + View.combineMeasuredStates(0, 0);
                float maxVolumeAgain = AudioTrack.getMaxVolume();
                Object[] defaultOut = new Object[1];
                decodeString(1 + (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), "", defaultLength,
                        167 + (maxVolumeAgain > 0.0F ? 1 : maxVolumeAgain == 0.0F ? 0 : -1), true, defaultOut);
                // The callback only runs when the bundle flag is set
                if (Boolean.parseBoolean(bundle.getString(flagKey, ((String) defaultOut[0]).intern()))) {
                    int next = stateA + 95;
                    stateB = next % 128;
                    registerForContextMenu.access$700(outer).run();
                    if (next % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                }
            } else {
                int next = stateB + 101;
                stateA = next % 128;
                registerForContextMenu.access$700(outer).run();
                if (next % 2 != 0) {
                    ((TimedRunnable) null).hashCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The callback runs before any cancellation, so it still fires when the task or the
            // wait timed out.
            registerForContextMenu.access$700(outer).run();
            if (future != null && !future.isCancelled()) {
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                Object[] tagOut = new Object[1];
                decodeString(4 + TextUtils.indexOf("", ""), "", 4 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        141 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), false,
                        tagOut);
                String tag = ((String) tagOut[0]).intern();
                Object[] messageOut = new Object[1];
                decodeString(28 + View.resolveSizeAndState(0, 0, 0), "", 31 - View.getDefaultSize(0, 0),
                        165 + (ViewConfiguration.getDoubleTapTimeout() >> 16), false, messageOut);
                Logger.d(tag, ((String) messageOut[0]).intern());
                // Cancelling with true interrupts the worker thread if the task is still running
                // after its timeout.
                future.cancel(true);
            }
            if (registerForContextMenu.access$400(outer) != null
                    && !registerForContextMenu.access$400(outer).isCancelled()) {
                Object[] tagOut = new Object[1];
                decodeString(3 - TextUtils.lastIndexOf("", '0'), "", 4 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                        141 + KeyEvent.keyCodeFromString(""), false, tagOut);
                String tag = ((String) tagOut[0]).intern();
                Object[] messageOut = new Object[1];
                decodeString(15 - View.MeasureSpec.makeMeasureSpec(0, 0), "",
                        18 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                        161 - (ViewConfiguration.getScrollBarSize() >> 8), false, messageOut);
                Logger.d(tag, ((String) messageOut[0]).intern());
                // Cancels the outer pending future only when it exists and is not already
                // cancelled, mirroring the check on the task's future.
                registerForContextMenu.access$400(outer).cancel(true);
            }
            // Returning here skips the counter update below, but the finally block still runs
            // first.
            return;
        } finally {
            try {
                if (executor != null) {
                    // shutdown stops new submissions but does not wait for a running task, so the
                    // executor thread is released without blocking this method.
                    executor.shutdown();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed shutdown clears the flag, which skips the counter update below.
                shutDown = false;
            }
        }
        if (shutDown) {
            int next = stateA + 15;
            stateB = next % 128;
        }
    }

    // Decodes an obfuscated string: shifts each char, rotates by the given amount and optionally reverses it
    private static void decodeString(int rotation, String encoded, int length, int offset, boolean reverse,
                                     Object[] out) {
        // With a null encoded string, source stays null and any positive length fails on the first
        // read.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        // The loop index and current char live in static fields of valueOf, so the lock keeps
        // concurrent callers from overwriting each other's progress.
        synchronized (valueOf.unregisterForContextMenu) {
            char[] decoded = new char[length];
            valueOf.registerForContextMenu = 0;
            while (valueOf.registerForContextMenu < length) {
                valueOf.setContentView = source[valueOf.registerForContextMenu];
                // Each output char is the source char plus offset minus key, wrapped to 16 bits,
                // e.g. 100 + 167 - 64 = 203.
                decoded[valueOf.registerForContextMenu] = (char) (offset + valueOf.setContentView);
                decoded[valueOf.registerForContextMenu] -= key;
                valueOf.registerForContextMenu++;
            }
            if (rotation > 0) {
                valueOf.openContextMenu = rotation;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes "cdeab".
                // A rotation above length makes arraycopy throw.
                System.arraycopy(copy, 0, decoded, length - valueOf.openContextMenu, valueOf.openContextMenu);
                System.arraycopy(copy, valueOf.openContextMenu, decoded, 0, length - valueOf.openContextMenu);
            }
            // The reversal runs after the rotation, so swapping the two steps would give a
            // different string.
            if (reverse) {
                char[] reversed = new char[length];
                valueOf.registerForContextMenu = 0;
                while (valueOf.registerForContextMenu < length) {
                    reversed[valueOf.registerForContextMenu] = decoded[length - valueOf.registerForContextMenu - 1];
                    valueOf.registerForContextMenu++;
                }
                decoded = reversed;
            }
            result = new String(decoded);
        }
        // The string is handed back through the one-slot array rather than a return value.
        out[0] = result;
    }
}
