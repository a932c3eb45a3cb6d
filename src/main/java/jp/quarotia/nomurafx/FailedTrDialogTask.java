package jp.quarotia.nomurafx;

import android.app.Activity;

import app.ui.DialogHelper;

class FailedTrDialogTask implements Runnable {
	final FailedTrTask failedTask;

	FailedTrDialogTask(FailedTrTask failedTask) {
		this.failedTask = failedTask;
	}

	@Override
	public void run() {
		try {

			// The dialog field is replaced even when nothing is shown. It is shown only when
			// context is an Activity that is not finishing.
			failedTask.activity.dialog = DialogHelper.showReconnectDialog(failedTask.activity.context, failedTask.trCode, failedTask.errorCode, failedTask.activity.handler);

			if(failedTask.activity.context != null && failedTask.activity.context instanceof Activity) {
				if (!((Activity)failedTask.activity.context).isFinishing()) {
					failedTask.activity.dialog.show();
				}
			}

		} catch(Exception e) {
		}
	}
}
