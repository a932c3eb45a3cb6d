/*
 * Wraps a task so the thread running it first sets its Android priority to 0, then runs the task.
 */
package app.thread;

import android.os.Process;

final class PriorityRunnable implements Runnable {
    private final Runnable target;

    @Override
    public final void run() {
        Process.setThreadPriority(0);
        this.target.run();
    }

    public PriorityRunnable(Runnable target, int flag) {
        this.target = target;
    }
}
