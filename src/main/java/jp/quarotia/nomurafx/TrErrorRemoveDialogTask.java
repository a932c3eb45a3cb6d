package jp.quarotia.nomurafx;

class TrErrorRemoveDialogTask implements Runnable {
	final TrErrorDialogTask dialogTask;

	TrErrorRemoveDialogTask(TrErrorDialogTask dialogTask) {
		this.dialogTask = dialogTask;
	}

	@Override
	public void run() {
		// Drops cached dialog 200 so the next showDialog(200) calls onCreateDialog again.
		dialogTask.errorTask.activity.removeDialog(200);
	}
}
