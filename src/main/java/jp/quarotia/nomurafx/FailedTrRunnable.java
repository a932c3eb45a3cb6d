/*
 * Dismisses the activity's showing dialog, then posts FailedTrDialogRunnable 100 ms later to show
 * the reconnect dialog for this trCode and error code.
 */
package jp.quarotia.nomurafx;

class FailedTrRunnable
	implements Runnable
{
	final MainActivity mainActivity;
	final int trCode;
	final int errCode;
	public void run()
	{
		try
		{
			if(mainActivity.dialog != null && mainActivity.dialog.isShowing())
			{
				mainActivity.dialog.dismiss();
			}
			mainActivity.handler.postDelayed(new FailedTrDialogRunnable(this), 100L);
		}
		catch(Exception exception) { }
	}

	FailedTrRunnable(MainActivity mainactivity1, int i, int j)
	{
		super();
		mainActivity = mainactivity1;
		trCode = i;
		errCode = j;
	}
}
