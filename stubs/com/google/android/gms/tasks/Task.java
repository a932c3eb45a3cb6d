// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not available outside
// Google's repository). The stand-in's work is done when the Task is made, so a Task is always
// complete: a listener added to it is called at once, on the caller's thread.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<T>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
