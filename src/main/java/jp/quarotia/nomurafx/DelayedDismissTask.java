/*
 * Removes managed dialog 200 from the activity reached through the retry task.
 */
package jp.quarotia.nomurafx;

class DelayedDismissTask implements Runnable {
	
	final RetryDialogTask retry;
	
	public void run() {
		retry.task.activity.removeDialog(200);
	}
	

	DelayedDismissTask(RetryDialogTask retry)
	{
		this.retry = retry;
	}
}
