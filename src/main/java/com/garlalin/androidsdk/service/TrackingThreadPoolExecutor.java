package com.garlalin.androidsdk.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This class contains the logic pertinent to executing Runnables
 * as well as maintaining the list of Runnables that are currently
 * being executed.
 */
final class TrackingThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Keep track of all the jobs currently running here.
     */
    private List runningTasks;

    /**
     * Creates a new ThreadPoolExecutor with the given initial parameters and an empty runningTasks list.
     *
     * @param corePoolSize    the number of threads to keep in the pool, even
     *                        if they are idle, unless {@code allowCoreThreadTimeOut} is set
     * @param maximumPoolSize the maximum number of threads to allow in the
     *                        pool
     * @param keepAliveTime   ignored; excess idle threads always wait 5000
     *                        {@code unit}s for new tasks before terminating
     * @param unit            the time unit for the keep alive time
     * @param workQueue       the queue to use for holding tasks before they are
     *                        executed. This queue will hold only the {@code Runnable}
     *                        tasks submitted by the {@code execute} method
     */
    public TrackingThreadPoolExecutor(final int corePoolSize, final int maximumPoolSize, final long keepAliveTime, final TimeUnit unit, final BlockingQueue workQueue) {
        // The caller's keepAliveTime is replaced by 5000 in the given unit: 5 s with MILLISECONDS,
        // or over 80 minutes with SECONDS.
        super(corePoolSize, maximumPoolSize, 5000L, unit, workQueue);
        // The list is synchronized because worker threads add and remove entries while isRunning
        // is called from other threads.
        runningTasks = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Overridden method inherited from {@code ThreadPoolExecutor}.
     * Invoked before the start of any task execution.
     *
     * @param thread   the thread which would run the {@code Runnable}
     * @param runnable the runnable that may be executed
     */
    @Override
    protected final void beforeExecute(final Thread thread, final Runnable runnable) {
        // Tasks enter the list only when a worker starts them, so queued tasks never count as
        // running.
        runningTasks.add(runnable);
        super.beforeExecute(thread, runnable);
    }

    /**
     * Overridden method inherited from {@code ThreadPoolExecutor}.
     * Invoked upon completion of the task execution.
     *
     * @param runnable    the runnable that has finished it work
     * @param throwable a throwable which arises during execution of the logic which may be uncaught
     */
    @Override
    protected final void afterExecute(final Runnable runnable, final Throwable throwable) {
        super.afterExecute(runnable, throwable);
        // afterExecute also runs when the task threw. remove drops one equal entry per finished
        // task, so equal duplicates stay balanced.
        runningTasks.remove(runnable);
    }

    /**
     * Returns {@code true} if a particular {@code Runnable} is being currently
     * executed by the thread pool.
     *
     * @param runnable the runnable that has to be checked
     * @return {@code true} if the runnable is being executed
     */
    public final boolean isRunning(final Runnable runnable) {
        // contains uses the jobs' equals, so a new job with the same ad id or creative id as a running
        // one reports true.
        return this.runningTasks.contains(runnable);
    }
}
