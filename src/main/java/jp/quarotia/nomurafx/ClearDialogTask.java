/*
 * Runs on the activity's handler after a status callback: it closes the open dialog and loading
 * dialog unless the status is 700, then schedules ShowCodeDialogTask 100 ms later to act on the
 * same status.
 */
package jp.quarotia.nomurafx;

class ClearDialogTask implements Runnable {

	final TertiaryActivity activity;
	final int statusCode;

	public void run() {
		try {
			// status 700 keeps the current dialogs open
			if(!(activity.dialog == null) && activity.dialog.isShowing()
					&& statusCode != 700) {
				activity.dialog.dismiss();
			}

			if(activity.alertDialog != null && activity.alertDialog.isShowing()
					&& statusCode != 700) {
				activity.alertDialog.dismiss();
				activity.removeDialog(9);
			}

			activity.handler.postDelayed(new ShowCodeDialogTask(this),100);

		} catch (Exception e) {
		}
	}

	ClearDialogTask(TertiaryActivity activity, int statusCode)
	{
		this.activity = activity;
		this.statusCode = statusCode;
	}
}
