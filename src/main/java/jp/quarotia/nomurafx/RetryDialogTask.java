/*
 * Builds the error dialog for an ErrorDialogTask. Transaction code 100 gets the error-and-reset
 * dialog plus a DelayedDismissTask 50 ms later; any other code gets the server error dialog.
 * Either dialog is shown only while the activity is not finishing.
 */
package jp.quarotia.nomurafx;

import app.ui.DialogHelper;

class RetryDialogTask implements Runnable {
	
	final ErrorDialogTask task;
	
	public void run() {
		if(task.trCode == 100) {
			task.activity.handler.postDelayed(new DelayedDismissTask(this),50);
			task.activity.dialog = DialogHelper.showErrorAndResetDialog(
					task.activity.context, task.activity.handler, task.trCode, task.errCode, task.data, task.activity);
			
		} else {
			task.activity.dialog = DialogHelper.showServerErrorDialog(
					task.activity.context, task.activity.handler,
					task.trCode, task.errCode, task.data);
		}
		if(!task.activity.isFinishing()) {
			task.activity.dialog.show();
		}
	}

	RetryDialogTask(ErrorDialogTask task)
	{
		this.task = task;
	}
}
