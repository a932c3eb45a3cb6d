/*
 * Delayed task from a quote reply: it closes the screen's loading dialog, then calls
 * applyOrientationLock with 1 through appInfo.
 */
package jp.quarotia.nomurafx;

class DismissDialogTask implements Runnable {
    @Override
    public void run() {
        activity.loadingDialog.dismiss();
        ((MainActivity) activity).appInfo.applyOrientationLock(activity, 1);
    }

    final Push_Notification_Detail_Set2 activity;

    DismissDialogTask(Push_Notification_Detail_Set2 activity) {
        this.activity = activity;
    }
}
