/*
 * Runs work on an executor and hands its result to the main thread. A task runs once:
 * executeOnExecutor moves it from PENDING to RUNNING and throws on any later call, and FINISHED is
 * set on the main thread only after onPostExecute returns. The worker thread is recorded under the
 * task's lock so cancel can interrupt it. It is cleared, with its interrupt flag, before the
 * executor moves to another task.
 */
package com.garlalin.androidsdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A small AsyncTask: doInBackground runs on the executor, onPostExecute on the main thread. A
 * cancelled task still gets onPostExecute; it checks isCancelled itself.
 */
public abstract class BackgroundTask {

    public enum TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Runs tasks one after another, in order.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * volatile because these fields are written and read on the caller's thread, the worker and
     * the main thread.
     */
    private volatile TaskStatus status = TaskStatus.PENDING;
    private volatile boolean cancelled = false;
    /**
     * Guarded by the task's lock. It is non-null only while doInBackground runs.
     */
    private Thread worker;

    public BackgroundTask() {
    }

    protected abstract Object doInBackground(Object... params);

    protected void onPostExecute(Object result) {
    }

    public final BackgroundTask executeOnExecutor(Executor executor, final Object... params) {
        if (status != TaskStatus.PENDING) {
            throw new IllegalStateException("Cannot execute task: it has already run or is running.");
        }
        status = TaskStatus.RUNNING;
        // Bound to the main looper, so onPostExecute runs on the main thread whichever thread
        // called executeOnExecutor.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (BackgroundTask.this) {
                    worker = Thread.currentThread();
                }
                final Object result;
                try {
                    // If doInBackground throws, the finally block still clears the worker. The
                    // exception then leaves run, so onPostExecute is never posted and the status
                    // stays RUNNING.
                    result = doInBackground(params);
                } finally {
                    synchronized (BackgroundTask.this) {
                        worker = null;
                        // An interrupt from cancel must not reach the executor's next task.
                        Thread.interrupted();
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        // Because FINISHED is set after onPostExecute, a cancel made from inside
                        // onPostExecute still returns true.
                        status = TaskStatus.FINISHED;
                    }
                });
            }
        });
        return this;
    }

    public final TaskStatus getStatus() {
        return status;
    }

    /**
     * Marks the task cancelled and, if asked, interrupts doInBackground. Returns false when the
     * task has already finished.
     */
    public final synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (status == TaskStatus.FINISHED) {
            return false;
        }
        cancelled = true;
        // Before doInBackground starts and after it ends, worker is null and only the flag is set.
        if (mayInterruptIfRunning && worker != null) {
            worker.interrupt();
        }
        return true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}
