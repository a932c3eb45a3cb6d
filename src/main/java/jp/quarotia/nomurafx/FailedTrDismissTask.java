/*
 * Dismisses the activity's dialog when it is showing, then posts a ShowErrorDialogTask to the
 * activity's handler after 100 ms, passing this task, which carries trCode and errCode.
 */
package jp.quarotia.nomurafx;

class FailedTrDismissTask implements Runnable {

	final TertiaryActivity activity;
	final int trCode;
	final int errCode;

	public void run() {
		// Any exception ends the run silently, and if it comes before the post, no follow-up task
		// is queued.
		try {
			if(!(activity.dialog == null) && activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}

			activity.handler.postDelayed(new ShowErrorDialogTask(this),100);

		} catch (Exception e) {
		}
	}

	FailedTrDismissTask(TertiaryActivity activity, int trCode, int errCode)
	{
		this.activity = activity;
		this.trCode = trCode;
		this.errCode = errCode;
	}
}
