package com.android.emailcommon.utility;

import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * An AsyncTask that a Tracker can hold, so that its owner cancels all its tasks at once.
 * doInBackground runs off the main thread; onSuccess runs on the main thread unless the task
 * was cancelled.
 */
public abstract class EmailAsyncTask<Params, Progress, Result> {
    public static final Executor SERIAL_EXECUTOR = AsyncTask.SERIAL_EXECUTOR;
    private static final Executor PARALLEL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private final Tracker tracker;
    private final AsyncTask<Params, Progress, Result> innerTask;

    /**
     * The tasks of one owner. mTasks is also the lock for walking them.
     */
    public static class Tracker {
        public final LinkedList<EmailAsyncTask> mTasks = new LinkedList<>();
    }

    /** The task joins the tracker, if there is one, until it ends. */
    public EmailAsyncTask(Tracker tracker) {
        this.tracker = tracker;
        if (tracker != null) {
            synchronized (tracker.mTasks) {
                tracker.mTasks.add(this);
            }
        }
        innerTask = new AsyncTask<Params, Progress, Result>() {
            @Override
            protected Result doInBackground(Params... params) {
                return EmailAsyncTask.this.doInBackground(params);
            }

            @Override
            protected void onPostExecute(Result result) {
                leaveTracker();
                onSuccess(result);
            }

            @Override
            protected void onCancelled(Result result) {
                leaveTracker();
            }
        };
    }

    private void leaveTracker() {
        if (tracker != null) {
            synchronized (tracker.mTasks) {
                tracker.mTasks.remove(this);
            }
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onSuccess(Result result) {
    }

    public final void cancel(boolean mayInterruptIfRunning) {
        innerTask.cancel(mayInterruptIfRunning);
    }

    public final EmailAsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        return executeInternal(PARALLEL_EXECUTOR, false, params);
    }

    /**
     * Runs the task on the executor. With cancelPrevious, the tracker's other tasks of the same
     * class are cancelled first.
     */
    public final EmailAsyncTask<Params, Progress, Result> executeInternal(Executor executor,
            boolean cancelPrevious, Params... params) {
        if (cancelPrevious && tracker != null) {
            synchronized (tracker.mTasks) {
                for (EmailAsyncTask task : tracker.mTasks) {
                    if (task != this && task.getClass() == getClass()) {
                        task.cancel(true);
                    }
                }
            }
        }
        innerTask.executeOnExecutor(executor, params);
        return this;
    }

    /** Runs the runnable off the main thread, untracked. */
    public static EmailAsyncTask<Void, Void, Void> runAsync(final Runnable runnable) {
        return new EmailAsyncTask<Void, Void, Void>(null) {
            @Override
            protected Void doInBackground(Void... params) {
                runnable.run();
                return null;
            }
        }.executeParallel((Void[]) null);
    }
}
