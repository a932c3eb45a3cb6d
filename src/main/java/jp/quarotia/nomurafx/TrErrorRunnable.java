/*
 * Handles request errors with an error code of 100 or more; lower codes do nothing. It dismisses
 * the current dialog and any showing loading dialog, then posts TrErrorDialogRunnable after 0xc8
 * ms to show the error. Any exception during this is logged.
 */
package jp.quarotia.nomurafx;

import app.ui.DebugLog;

class TrErrorRunnable implements Runnable {
	final MainActivity mainActivity;
	final int errCode;
	final int trCode;
	final byte[] data;

	@Override
	public void run() {
		if (errCode >= 100) {
			try {
				DebugLog.error("KSM", "TR ERROR");
				if (mainActivity.dialog != null
						&& mainActivity.dialog.isShowing()) {
					mainActivity.dialog.dismiss();
				}

				if (mainActivity.loadingDialog != null
						&& mainActivity.loadingDialog.isShowing()) {
					// Dialog가 있다면 dismiss
					mainActivity.loadingDialog.dismiss();
					// Dropping the cached id 9 dialog makes the next showDialog(9) build it again.
					mainActivity.removeDialog(9);
				}
				mainActivity.handler.postDelayed(
						new TrErrorDialogRunnable(this), 0xc8 );
			} catch (Exception ex) {
				DebugLog.error("KSM", "TR ERROR handling failed: " + ex);
			}
		}
	}

	TrErrorRunnable(MainActivity mainactivity1, int i, final int trCode, byte abyte0[]) {
		super();
		mainActivity = mainactivity1;
		errCode = i;
		this.trCode = trCode;
		data = abyte0;
	}
}
