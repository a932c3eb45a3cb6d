package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Intent;

class SockBrokenDialogTask implements Runnable {
	
	final SockBrokenTask sockTask;

	SockBrokenDialogTask(SockBrokenTask task) {
		this.sockTask = task;
	}
	
	/**
	 * Maps the socket status to an action. 100, 110, 510, 600, 620 and 800 show the dialog with
	 * the same id. 200 starts the network-change check. 300 relaunches LoadingActivity or defers
	 * it. 400 only closes the loading dialog. 900 disconnects and then asks for login. 700 and
	 * unknown statuses do nothing.
	 */
	@Override
	public void run() {
		if (sockTask.status == 100) {
			if(!sockTask.activity.isFinishing())
				sockTask.activity.showDialog(100);
		} else if (sockTask.status == 110) {
			if(!sockTask.activity.isFinishing())
				sockTask.activity.showDialog(110);
		} else if (sockTask.status == 200) {
			// Passes the session's current network type as the baseline that LastStatusCheckTask
			// compares against.
			sockTask.activity.new LastStatusCheckTask().execute(sockTask.activity.session.networkType);
		} else if (sockTask.status == 300) {
			// In the background the launch is deferred; onResume starts it.
			if (sockTask.activity.isForeground()) {
				Intent intent = new Intent((Activity) sockTask.activity.context, LoadingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK);
				sockTask.activity.startActivity(intent);
			} else {
				sockTask.activity.deferredLaunch.set(true);
			}
		} else if (sockTask.status == 400) {
			if(sockTask.activity.popupDialog != null && sockTask.activity.popupDialog.isShowing()) {
				sockTask.activity.popupDialog.dismiss();
				sockTask.activity.removeDialog(9);
			}
		} else if (sockTask.status == 600) {
			if(!sockTask.activity.isFinishing())
				sockTask.activity.showDialog(600);
		} else if (sockTask.status == 620) {
			if(!sockTask.activity.isFinishing())
				sockTask.activity.showDialog(620);
		} else if (sockTask.status == 800) {
			if(!sockTask.activity.isFinishing())
				sockTask.activity.showDialog(800);
		} else if (sockTask.status != 700){
			if (sockTask.status == 510) {
				if(!sockTask.activity.isFinishing()) 
					sockTask.activity.showDialog(510);
			} else if (sockTask.status == 900) {
				sockTask.activity.session.disconnect();
				
				if(!sockTask.activity.isFinishing())
					sockTask.activity.showDialog(900);
			}
		}
	}
}
