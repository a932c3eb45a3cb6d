package jp.quarotia.nomurafx;

class FailedTrTask implements Runnable {
	final MainActivity2 activity;
	final int trCode;
	final int errorCode;

	FailedTrTask(MainActivity2 activity, final int nTrCode, final int error) {
		this.activity = activity;
		this.trCode = nTrCode;
		this.errorCode = error;
	}

	/**
	 * Dismisses the current dialog, then shows the reconnect dialog 100 ms later. Exceptions are
	 * swallowed inside the handler callback.
	 */
	@Override
	public void run() {
		try {

			if(activity.dialog != null && activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}

			activity.handler.postDelayed(new FailedTrDialogTask(this), 100);

		} catch(Exception e) {
		}
	}
}
