// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (not
// available outside Google's repository): the listener a Task calls once it has completed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
