// Stand-in for Google Play services' Task: an already finished task; listeners are called at once.
// Not the real library.
package com.google.android.gms.tasks;

public class Task<T> {
    private final boolean mSuccessful;

    public Task(boolean successful) {
        mSuccessful = successful;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
