/*
 * Runs after a FailedTrDismissTask. It builds the reconnect dialog for that task's codes, stores
 * it on the activity, and shows it only when the context is a non-finishing Activity.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;

import app.ui.DialogHelper;

class ShowErrorDialogTask implements Runnable {

	final FailedTrDismissTask task;

	public void run() {
		try {
			task.activity.dialog = DialogHelper.showReconnectDialog(
					task.activity.context, task.trCode, task.errCode, task.activity.handler);
			if(!(task.activity.context == null)
					&& task.activity.context instanceof Activity
					&& (!((Activity)task.activity.context).isFinishing())) {
				task.activity.dialog.show();
			}


		} catch (Exception e) {
		}
	}

	ShowErrorDialogTask(FailedTrDismissTask task)
	{
		this.task = task;
	}
}
