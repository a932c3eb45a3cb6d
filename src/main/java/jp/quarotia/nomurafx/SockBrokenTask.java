package jp.quarotia.nomurafx;

class SockBrokenTask implements Runnable {
	
	final int status;
	final MainActivity2 activity;

	SockBrokenTask(MainActivity2 activity, int nStatus) {
		this.activity = activity;
		this.status = nStatus;
	}

	@Override
	public void run() {

		try {
			// Statuses 700 and 300 keep the current dialog, and 700 also keeps the loading dialog.
			// Every status schedules SockBrokenDialogTask 100 ms later.
			if (activity.dialog != null && activity.dialog.isShowing() &&
					status != 700 &&
					status != 300) {
				activity.dialog.dismiss();
			}
			
			if (activity.popupDialog != null
					&& activity.popupDialog.isShowing()) {
				
				if(status != 700) {
					activity.popupDialog.dismiss();
					activity.removeDialog(9);	
				}
			}
			
			activity.handler.postDelayed(new SockBrokenDialogTask(SockBrokenTask.this), 100);
			
		} catch (Exception ex) {
		}
	}
	
}
