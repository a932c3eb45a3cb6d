package jp.quarotia.nomurafx;

import app.ui.DebugLog;

/**
 * Runs 100 ms after onPacket. For error codes of 100 or more, it clears the current dialog and the
 * loading dialog, then shows the error dialog 200 ms later. Lower codes do nothing.
 */
class TrErrorTask implements Runnable {
	final MainActivity2 activity;
	final int errorCode;
	final int trCode;
	final byte[] data;

	TrErrorTask(MainActivity2 activity, int errorCode, int trCode, byte[] data) {
		this.activity = activity;
		this.errorCode = errorCode;
		this.trCode = trCode;
		this.data = data;
	}

	@Override
	public void run() {
		if (errorCode >= 100) {
			try {
				DebugLog.error("DEV", "TR ERROR");
				
				if(activity.dialog != null && activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}
				
				if (activity.popupDialog != null && activity.popupDialog.isShowing()) {
					activity.popupDialog.dismiss();
					activity.removeDialog(9);
				}

				activity.handler.postDelayed(new TrErrorDialogTask(this), 200);
			} catch(Exception e) {
				DebugLog.error("DEV", "TR ERROR handling failed: " + e);
			}
		}
	}
}
