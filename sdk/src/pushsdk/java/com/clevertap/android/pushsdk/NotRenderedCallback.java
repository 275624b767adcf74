package com.clevertap.android.pushsdk;

/**
 * The receiver's closing step ({@code notRenderedCallback}): TimedRunnable runs it when the render task has finished,
 * has run out of time or has failed. It reports to the receiver that no render was confirmed in time, and the
 * receiver's own code then ends its pending work.
 */
final class NotRenderedCallback implements Runnable {

    private final registerForContextMenu receiver;

    NotRenderedCallback(registerForContextMenu receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.onNotificationRendered(false);
    }
}
