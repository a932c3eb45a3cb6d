// Stands in for Play services' TaskCompletionSource: a remote call sets its result (or its
// failure) here, and the caller then hands it out as a completed
// com.google.android.gms.tasks.Task.
package u1;

import com.google.android.gms.tasks.Task;

public final class j_2<T> {
    private T result;
    private Exception exception;
    private boolean done;

    public void c(T result) {
        this.result = result;
        this.done = true;
    }

    public void setException(Exception exception) {
        this.exception = exception;
        this.done = true;
    }

    public Task<T> getTask() {
        if (!done) {
            return Task.forException(new IllegalStateException("The call set no result"));
        }
        return exception == null ? Task.forResult(result) : Task.forException(exception);
    }
}
