// Stand-in for Google Play services' com.google.android.gms.tasks.Task: an already finished task (its
// result, possibly null, or its failure) whose listeners are called later on the main thread.
// Written from this app's callers; not the library's code.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    /** A finished task: exception null means it succeeded with result. */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * On success, posts the result to the listener on the main thread; the call is dropped when the
     * activity is finishing or gone by then. A failed task never calls it.
     */
    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        listener.onSuccess(result);
                }
            });
        }
        return this;
    }
}
