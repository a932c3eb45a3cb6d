/*
 * Runnable that passes a stored topics list to a TopicsCallback when run, doing nothing if the
 * callback is null.
 */
package app.ui;

import java.util.ArrayList;

class CallbackRunnable implements Runnable {
    final PushUtils.TopicsCallback callback;
    final ArrayList topics;

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(topics);
        }
    }

    CallbackRunnable(PushUtils.TopicsCallback callback, ArrayList topics) {
        this.callback = callback;
        this.topics = topics;
    }
}
