/*
 * Handles a packet result on the UI thread. Only for error code 99 or above 100, it dismisses the
 * open dialogs and schedules RetryDialogTask 200 ms later with the same codes and data.
 */
package jp.quarotia.nomurafx;

import app.ui.DebugLog;

class ErrorDialogTask implements Runnable {

	final TertiaryActivity activity;
	final int errCode;
	final int trCode;
	final byte[] data;

	public void run() {
		if(errCode > 100 || errCode == 99)
		{
			try {
				DebugLog.error("KSM", "TR ERROR");
				if(!(activity.dialog == null) && activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}

				if(activity.alertDialog != null && activity.alertDialog.isShowing()) {
					activity.alertDialog.dismiss();
					activity.removeDialog(9);
				}

				activity.handler.postDelayed(new RetryDialogTask(this),200);

			} catch (Exception e) {
			}
		}
	}

	ErrorDialogTask(TertiaryActivity activity, int errCode, int trCode, byte[] data)
	{
		this.activity = activity;
		this.errCode = errCode;
		this.trCode = trCode;
		this.data = data;
	}
}
