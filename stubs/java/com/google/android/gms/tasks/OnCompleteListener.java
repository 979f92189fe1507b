/* Stand-in for Firebase (Remote Config, Installations) and Play services Tasks: only what the project calls. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
