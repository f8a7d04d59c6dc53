// Stand-in for Google Analytics v3's ExceptionReporter: reports an uncaught exception to the tracker as fatal, then hands it to the previous handler.
package com.google.analytics.tracking.android;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;

    /**
     * serviceManager is ignored in this stub, while the real reporter dispatches through it before
     * the previous handler runs.
     */
    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager, Thread.UncaughtExceptionHandler previous) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        tracker.sendException(e.toString(), true);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
