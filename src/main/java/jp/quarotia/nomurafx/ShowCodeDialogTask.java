/*
 * Second step after ClearDialogTask: it maps the carried status code to an action on the activity.
 * Most codes show the managed dialog of the same number, guarded against a finishing activity.
 * Code 200 also marks the user logged out, 300 starts LoadingActivity with clear-top, single-top
 * and new-task flags, 400 only closes the loading dialog, and 900 disconnects the session first.
 * Code 700 and any unlisted code do nothing.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Intent;

class ShowCodeDialogTask implements Runnable {


	final ClearDialogTask task;


	public void run() {
		if(task.statusCode == 100) {
			if(!task.activity.isFinishing()) {
				task.activity.showDialog(100);
			}
		}else if(task.statusCode == 110){
			if(!task.activity.isFinishing()) {
				task.activity.showDialog(110);
			}
		}else if(task.statusCode == 200) {
			if(!task.activity.isFinishing()) {
				task.activity.showDialog(200);
			}

			if(task.activity.info != null) {
				task.activity.info.setLoggedIn(false);
			}
		}else if(task.statusCode == 300) {
			// The cast relies on the context field holding an Activity, which onCreate sets to the
			// activity itself.
			Intent loadingActivity = new Intent((Activity) task.activity.context, LoadingActivity.class);
			loadingActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			task.activity.startActivity(loadingActivity);
		}else if(task.statusCode == 400) {
			if(task.activity.alertDialog != null && task.activity.alertDialog.isShowing()) {
				task.activity.alertDialog.dismiss();
				task.activity.removeDialog(9);
			}
		}else if(task.statusCode == 600) {
			if(!task.activity.isFinishing()) {
				task.activity.showDialog(600);
			}
		}else if(task.statusCode == 620) {
			if(!task.activity.isFinishing()) {
				task.activity.showDialog(620);
			}
		}else if(task.statusCode == 800) {
			if(!task.activity.isFinishing()) {
				task.activity.showDialog(800);
			}
		}else if(task.statusCode == 700) {
			// nothing to show
		}else if(task.statusCode == 510) {
			if(!task.activity.isFinishing()) {
				task.activity.showDialog(510);
			}
		}else if(task.statusCode == 900) {
			task.activity.session.disconnect();
			if(!task.activity.isFinishing()) {
				task.activity.showDialog(900);
			}
		}
	}

	ShowCodeDialogTask(ClearDialogTask task)
	{
		this.task = task;
	}
}
