/*
 * Builds the reconnect dialog from the trCode and error code held by FailedTrRunnable and stores
 * it in the activity's dialog field. It shows the dialog only when the context is an Activity that
 * is not finishing, and swallows any exception.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;

import app.ui.DialogHelper;

class FailedTrDialogRunnable
	implements Runnable
{
	final FailedTrRunnable failedTrRunnable;
	public void run()
	{
		try
		{
			failedTrRunnable.mainActivity.dialog = DialogHelper.showReconnectDialog(failedTrRunnable.mainActivity.context, failedTrRunnable.trCode, failedTrRunnable.errCode, failedTrRunnable.mainActivity.handler);
			if(failedTrRunnable.mainActivity.context != null && (failedTrRunnable.mainActivity.context instanceof Activity) && !((Activity)failedTrRunnable.mainActivity.context).isFinishing())
			{
				failedTrRunnable.mainActivity.dialog.show();
			}
		}
		catch(Exception exception) { }
	}

	FailedTrDialogRunnable(FailedTrRunnable failedtrrunnable)
	{
		super();
		failedTrRunnable = failedtrrunnable;
	}
}
