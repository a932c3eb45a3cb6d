/*
 * Base list screen that registers itself with the shared SocketClient as its listener, context and
 * callback handler, and turns socket callbacks into dialogs on the UI thread. Status codes go
 * through ClearDialogTask, packet results go through ErrorDialogTask, and onError posts
 * FailedTrDismissTask. onCreateDialog maps the numeric ids that those tasks pass to showDialog
 * onto DialogHelper dialogs. onResume registers the activity again, so the session reports to
 * whichever screen resumed last.
 */
package jp.quarotia.nomurafx;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.torvanor.RecordTheta;
import app.core.ResponseCallback;
import app.core.SocketClient;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;

public class TertiaryActivity extends ListActivity implements ResponseCallback
{
	// Define
	SocketClient session = SocketClient.getInstance();
	
	// Variable
	Context context;
	/**
	 * The application object cast to INFORMATION; it holds the login state and the SSO dialog.
	 */
	INFORMATION info;
    Handler handler;
    Runnable pendingTask;
	/**
	 * Loading dialog with id 9. The tasks dismiss it and call removeDialog(9) so that the next
	 * showDialog(9) builds a fresh one.
	 */
	Dialog alertDialog;
	CustomDialog dialog;
	Toast toast;
	boolean resumed = false;
	ArrayList<Object> pending;

	
	
	public void setRequestedOrientation(int requestedOrientation) {
		try {
			super.setRequestedOrientation(requestedOrientation);
		} catch (IllegalStateException e) {
		}
	}

	public void onMessage2(String message) {
	}

	public void onPacket(int trcode, int errcode, byte[] data)
	{
		DebugLog.debug("KSM", "onMessage( TRCODE : " + trcode + " ERRCODE : " + errcode);

		// Transaction 100 with an error above 100 clears the logged-in flag at once, before the
		// delayed dialog task runs.
		if(trcode == 100 && errcode > 100) {
			info.setLoggedIn(false);
		}

		// Posted for every packet; ErrorDialogTask itself ignores error codes of 100 and below,
		// except 99.
		handler.postDelayed(new ErrorDialogTask(this, errcode, trcode, data), 100L);
	}


	public void onError(int nTrCode, int errCode) {
		DebugLog.debug("KSM", "onFailedTr(int nTrCode)");
		
        handler.post(new FailedTrDismissTask(this, nTrCode, errCode));
	}

	public void onStatus(int statusCode) {
		DebugLog.debug("KSM", "onSockBloken(int nStatus)" + statusCode);

		session.lastError = statusCode;
		handler.post(new ClearDialogTask(this, statusCode));
	}
	
	public void onList(ArrayList<Integer> arTrCode) {
		DebugLog.debug("KSM", "onRetry(ArrayList<Integer> arTrCode)");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		info = (INFORMATION)getApplication();
		handler = new Handler();
		session.setContext(this);
		session.setCallbackHandler(handler);
		session.setListener(this);
		session.setInfo(info);
		toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		pendingTask = new Runnable() {
			public void run() {
			}
		};
		pending = new ArrayList<Object>();
	}

	
	
	/**
	 * Android calls this only the first time an id is shown, until removeDialog drops it. Ids 300,
	 * 400 and 520 return whatever dialog was built last, which may be null, and an unknown id
	 * returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch(id)
		{
		case 9:
			alertDialog = DialogHelper.showLoadingDialog(context, null);
			return alertDialog;
			
		case 100 :
			dialog = DialogHelper.showConnectionErrorDialog(context, handler, this);
			return dialog;

		case 110 :
			dialog = DialogHelper.showRetryDialog(context, handler, this);
			return dialog;
			
		case 200 :
			dialog = DialogHelper.showNetworkStatusDialog(context, handler, this);
			return dialog;
			
		case 300 :
			return dialog;
			
		case 400 :
			return dialog;
			
		case 510 :
			// Runs only when dialog 510 is created, so a repeat showDialog(510) without
			// removeDialog does not disconnect again.
			session.disconnect();
			session.retainRealRequests();
			dialog = DialogHelper.showSessionEndDialog(context, handler);
			return dialog;
			
		case 520 :
			return dialog;
			
		case 600 :
			dialog = DialogHelper.showVersionErrorDialog(context);
			return dialog;
			
		case 620 :
			dialog = DialogHelper.showMinorUpdateDialog(context);
			return dialog;
			
		case 800 :
			dialog = DialogHelper.showInfoDialog(context);
			return dialog;
			
		case 900 :
			dialog = DialogHelper.showNoticeDialog(context, handler, this);
			return dialog;
			
		case 910 :
			dialog = DialogHelper.showGuestLoginDialog(context, handler, this);
			return dialog;
			
		case 920 :
			info.errorDialog = DialogHelper.showSsoDialog(context, handler);
			return info.errorDialog;
		}
		
		return null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
        handler.removeCallbacks(pendingTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		session.setContext(this);
		session.setCallbackHandler(handler);
		session.setListener(this);

		// A logged-in user with requesting set on the session has the flag cleared and gets the
		// SSO dialog after DialogDelayTask's 100 ms wait.
		if(info.isLoggedIn() && session.requesting) {
			session.requesting = false;
			new DialogDelayTask().execute();
		}
		
		// An interrupted session leads to the session-end dialog (510) after a 200 ms wait.
		if(session.interrupted) {
			new ProgressDelayTask().execute();
		}
	}

	public void onNotify(int nTrCode, final byte[] data, final Object obj)
	{
		DebugLog.debug("KSM", "onRealData nTrCode : "  + nTrCode);
		final int trCode = nTrCode;
		handler.post(new Runnable(){
			public void run() {
				// Only push code 503 with non-null data is handled. The bytes are read as a
				// little-endian RecordTheta from offset 0; text2 and text3 are read before text4
				// becomes the message.
				if(data != null && trCode == 503) {
					RecordTheta layout = new RecordTheta();
					layout.setByteBuffer(ByteBuffer.wrap(data, 0, layout.size()).order(SocketClient.littleEndian), 0);
					layout.text2.get();
					layout.text3.get();
					final String text = layout.text4.get();
					if(dialog!=null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = DialogHelper.showMessageDialog(context, handler, text);


					handler.postDelayed(new Runnable(){
						public void run() {
							dialog.show();
						}
					},200);
				}
			}
		});
	}
	
	public void onResponse(int nTrCode, final byte[] data, final Object obj)
	{
		DebugLog.debug("KSM", "onTrData nTrCode : "  + nTrCode);
	}
	
	public void onEvent(int nTrCode, final byte[] data, final Object obj)
	{
		DebugLog.debug("KSM", "onPullData nTrCode : "  + nTrCode);
	}
	
	/**
	 * Removes dialog 920 first, sleeps 100 ms off the UI thread, then shows 920, so the SSO dialog
	 * is always built fresh.
	 */
	class DialogDelayTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... param) {
			try
			{
				Thread.sleep(100);
			}
			catch(Exception e){
				
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showDialog(920);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			removeDialog(920);
		}
	}

	/**
	 * Sleeps 200 ms off the UI thread, closes the loading dialog, and shows dialog 510. It checks
	 * the loading dialog again 200 ms later and closes it if it is showing.
	 */
	class ProgressDelayTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... param) {
			try
			{
				Thread.sleep(200);
			}
			catch(Exception e){
				
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			
			showDialog(510);
			handler.postDelayed(new Runnable(){
				public void run() {
					if(alertDialog != null && alertDialog.isShowing()) {
						alertDialog.dismiss();
					}
				}
			},200);
		}
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
