package jp.quarotia.nomurafx;

import app.ui.DialogHelper;

class TrErrorDialogTask implements Runnable {
	final TrErrorTask errorTask;

	TrErrorDialogTask(TrErrorTask errorTask) {
		this.errorTask = errorTask;
	}

	@Override
	public void run() {
		// TR 100 gets the error-and-reset dialog. 50 ms later the cached dialog 200 is removed so
		// its next showDialog builds a new one.
		if(errorTask.trCode == 100) {
			errorTask.activity.handler.postDelayed(new TrErrorRemoveDialogTask(this), 50);

			errorTask.activity.dialog = DialogHelper.showErrorAndResetDialog(
					errorTask.activity.context,
					errorTask.activity.handler,
					errorTask.trCode,
					errorTask.errorCode,
					errorTask.data,
					errorTask.activity
			);
		} else {
			errorTask.activity.dialog = DialogHelper.showServerErrorDialog(
					errorTask.activity.context,
					errorTask.activity.handler,
					errorTask.trCode,
					errorTask.errorCode,
					errorTask.data
			);
		}

		// The dialog field is replaced even while finishing. It is only shown if the activity is
		// still running.
		if (!errorTask.activity.isFinishing()) {
			errorTask.activity.dialog.show();
		}
	}
}
