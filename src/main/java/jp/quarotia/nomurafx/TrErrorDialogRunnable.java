/*
 * Builds and shows the error dialog from TrErrorRunnable's codes and data. For trCode 100 it
 * schedules DismissRunnable, which removes the id 200 dialog 50 ms later, and builds an
 * error-and-reset dialog; other trCodes get a server error dialog. Either dialog is shown only if
 * the activity is not finishing.
 */
package jp.quarotia.nomurafx;

import app.ui.DialogHelper;

class TrErrorDialogRunnable implements Runnable {
	final TrErrorRunnable trErrorRunnable;

	@Override
	public void run() {
		MainActivity mainActivity = trErrorRunnable.mainActivity;
		if(trErrorRunnable.trCode == 100)
		{
			mainActivity.handler.postDelayed(new DismissRunnable(this), 50L);
			mainActivity.dialog =  DialogHelper.showErrorAndResetDialog(mainActivity.context, mainActivity.handler, trErrorRunnable.trCode, trErrorRunnable.errCode, trErrorRunnable.data, mainActivity);
		}
		else
		{
			mainActivity.dialog = DialogHelper.showServerErrorDialog(mainActivity.context, mainActivity.handler, trErrorRunnable.trCode, trErrorRunnable.errCode, trErrorRunnable.data);
		}

		if(!trErrorRunnable.mainActivity.isFinishing())
		{
			trErrorRunnable.mainActivity.dialog.show();
		}
	}

	TrErrorDialogRunnable(TrErrorRunnable trerrorrunnable) {
		super();
		trErrorRunnable = trerrorrunnable;
	}
}
