/* Stand-in for Firebase (Remote Config, Installations) and Play services Tasks: only what the project calls. */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A completed task: its listeners run on the main thread.
 */
public class Task<T> {
    final boolean successful;
    final T result;

    public Task(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Ignores the activity; the SDK drops the listener when it stops.
        return addOnCompleteListener(listener);
    }
}
