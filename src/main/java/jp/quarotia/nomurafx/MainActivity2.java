package jp.quarotia.nomurafx;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.ResponseCallback;
import app.core.SocketClient;
import app.torvanor.RecordTheta;
import jp.quarotia.receiver.NewItemReceiver;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.NumericKeyboardDialog;
import app.ui.SessionManager;

/**
 * 소켓 수신 콜백(onPacket, onResponse, onEvent, onError, onStatus, onNotify ...)을 받아
 * 다이얼로그와 알림 배지를 처리하고 SessionManager에 전달하는 메인 액티비티 그룹.
 */
public class MainActivity2 extends ActivityGroup implements ResponseCallback {
	
	Context context;
	Handler handler;

	public NumericKeyboardDialog keyboardDialog;

	Toast toast;

    ArrayList<Object> items;

	View tabView;
    ImageView badgeView;

	INFORMATION info; 
	
	Runnable emptyTask;

	SessionManager dispatcher = SessionManager.getInstance();
	SocketClient session = SocketClient.getInstance();

	NewItemReceiver receiver;
	
	/**
	 * 마지막으로 생성한 다이얼로그.
	 */
	CustomDialog dialog;
	Dialog popupDialog;
	
	/**
	 * True only between onResume and onPause; isForeground reports this flag.
	 */
	boolean resumed = false;
	
	/**
	 * Set when LoadingActivity must be started while the activity is in the background. onResume
	 * passes it to AppUtils.launchLoadingIfPending, and while it is set LastStatusCheckTask does
	 * not show the loading dialog.
	 */
	AtomicBoolean deferredLaunch = new AtomicBoolean(false);

	/**
	 * Set in onResume and cleared only in onDestroy, so it stays true while paused, unlike
	 * resumed.
	 */
	boolean alive = false;
	
	/**
	 * Parses s as an int and formats it with a literal 'x' prefix and comma groups of three, e.g.
	 * "1234567" gives "x1,234,567" and "-5" gives "-x5". Empty, null or non-integer input throws
	 * NumberFormatException.
	 */
	public static String formatNumber(String s) {
		int nVal = Integer.parseInt(s);
		DecimalFormat df;
		df = new DecimalFormat( "x#,##0" );

        // The separator is set explicitly so the output uses a comma whatever the default locale's
        // grouping character is.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setGroupingSeparator(',');

        df.setGroupingSize(3);
       	
    	df.setDecimalFormatSymbols(dfs);
    	

    	return df.format(nVal);
	}
	
	/**
	 * 상승(49, 50) / 하락(52, 53) 코드에 따라 화살표 이미지를 설정한다.
	 */
	public static void setArrowImage(final ImageView target, int arrow) {
		switch(arrow) {
	    case 49 :
	    case 50 :
	    	target.setImageResource(R.drawable.img_arrow_up);
	    	break;
	    case 52 :
	    case 53 :
	    	target.setImageResource(R.drawable.img_arrow_down);
	    	break;
	    // Any other code clears the image instead of keeping the previous arrow.
	    default :
	    	target.setImageResource(0);
	    	target.setImageResource(0);
		}
	}
	
	@Override
	public void onPacket(int nCode, int nErrCode, byte[] bpData) {
		DebugLog.error("DEV", "onMessage( TRCODE : " + nCode + " ERRCODE : " + nErrCode);
		// For TR 100, an error code of 100 or more marks the user as logged out before the error
		// dialog task runs.
		if(nCode == 100 && nErrCode >= 100) {
				info.setLoggedIn(false);
		}
		
		// The error dialog is posted 100 ms later, but the dispatcher below is notified at once on
		// the calling thread. TrErrorTask does nothing for error codes below 100.
		handler.postDelayed(new TrErrorTask(this, nErrCode, nCode, bpData), 100);
		
		dispatcher.onPacket(nCode, nErrCode, bpData);
	}
	
	@Override
	public void onResponse(int nTrCode, byte[] bpData, Object argument) {
		DebugLog.debug("DEV", "onTrData nTrCode : " + nTrCode);
		
		dispatcher.onResponse(nTrCode, bpData, argument);
	}
	
	@Override
	public void onEvent( int nTrCode, byte[] bpData, Object argument )  {
		DebugLog.debug("DEV", "onPullData nTrCode : " + nTrCode);

		dispatcher.onEvent(nTrCode, bpData, argument);
	}
	
	/**
	 * Dismisses every dialog held in info and in this activity before finishing. If a dismiss
	 * throws, the exception is ignored and that reference is left set.
	 */
	@Override 
	public void finish() {
		if(info.noticeDialog != null && info.noticeDialog.isShowing()) {
			try {
				info.noticeDialog.dismiss();
				info.noticeDialog = null;
			} catch (Exception e) {
			}
		}
		
		if(info.alertDialog != null && info.alertDialog.isShowing()) {
			try {
				info.alertDialog.dismiss();
				info.alertDialog = null;
			} catch (Exception e) {
			}
		}
		
		if(info.exitDialog != null && info.exitDialog.isShowing()) {
			try {
				info.exitDialog.dismiss();
				info.exitDialog = null;
			} catch (Exception e) {
			}
		}
		if(info.loginDialog != null && info.loginDialog.isShowing()) {
			try {
				info.loginDialog.dismiss();
				info.loginDialog = null;
			} catch (Exception e) {
			}
		}
		
		if(info.permissionDialog != null && info.permissionDialog.isShowing()) {
			try {
				info.permissionDialog.dismiss();
				info.permissionDialog = null;
			} catch (Exception e) {
			}
		}
		
		if(info.errorDialog != null && info.errorDialog.isShowing()) {
			try {
				info.errorDialog.dismiss();
				info.errorDialog = null;
			} catch (Exception e) {
			}
		}
		
		if (popupDialog != null && popupDialog.isShowing()) {
			try {
				popupDialog.dismiss();
				popupDialog = null;
			} catch (Exception e) {
			}
		}
		
		if(dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch(Exception e) {
				
			}
		}

		super.finish();
	}

	/**
	 * This can only show the badge. The only place that hides it is onResume. The try block covers
	 * badgeView still being null before the first onResume.
	 */
	public void setUnreadCount(int count) {

		info.setCustomerNoticeNotReadCount(count);

		if(info.getCustomerNoticeNotReadCount() > 0) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						MainActivity2.this.badgeView.setVisibility(View.VISIBLE);
					} catch(Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Like setUnreadCount: it shows the badge only when the stored date counts as a new login
	 * notice.
	 */
	public void setNoticeFlag(String date) {

		info.setAllNoticeLastDateLogin(date);

		if(info.hasNewLoginNotice()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						MainActivity2.this.badgeView.setVisibility(View.VISIBLE);
					} catch(Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Like setUnreadCount, but for the push notice count.
	 */
	public void setPushCount(int count) {

		info.setPushNoticeNotReadCount(count);

		if(info.getPushNoticeNotReadCount() > 0) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						MainActivity2.this.badgeView.setVisibility(View.VISIBLE);
					} catch(Exception e) {
					}
				}
			});
		}
	}

	@Override
	public void onError(int nTrCode, int error) {
		DebugLog.debug("DEV", "onFailedTr(int nTrCode)");
		
		handler.post(new FailedTrTask(this, nTrCode, error));

		dispatcher.onError(nTrCode, error);
	}

	@Override
	public void onStatus( int nStatus )  {
		DebugLog.debug("DEV", "onSockBloken(int nStatus)" + String.valueOf(nStatus));
		
		// The status is recorded on the session before the status task is posted, so that task and
		// the dispatcher can see it.
		session.lastError = nStatus;

		handler.post(new SockBrokenTask(this, nStatus));
		
		dispatcher.onStatus(nStatus);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// permitAll lets network and disk work run on the main thread without StrictMode
		// violations.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		context = this;

		info = (INFORMATION) getApplication();
		info.addActivity(this);

		handler = new Handler();

		keyboardDialog = new NumericKeyboardDialog(this);

		// The session is a shared singleton. onResume binds it again so its callbacks and handler
		// point at this activity.
		session.setContext(this);
		session.setCallbackHandler(handler);
		session.setListener(this);
		session.setInfo(info);
		
		dispatcher.init(this, info.getCachedKey());
		dispatcher.setListener(this);

		toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);

		emptyTask = new Runnable() {

			@Override
			public void run() {

			}
		};
		
		items = new ArrayList<>();
		
		// Looked up lazily in onResume, once the content view has children.
		badgeView = null;
		
		
		receiver = new NewItemReceiver(this);
		   
        IntentFilter filter = new IntentFilter("jp.quarotia.nomurafx.action.notice_last_date_login");
        filter.addAction("jp.quarotia.nomurafx.action.customer_notice_not_read");
        filter.addAction("jp.quarotia.nomurafx.action.push_notice_not_read");

		//NewItemReceiver 등록
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
		    //Android 26버전(Oreo)이상에서는 RECEIVER_NOT_EXPORTED 플래그로 등록한다
		    registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
            registerReceiver(receiver, filter);
        }
	}

	/**
	 * showDialog calls this only once per id until removeDialog(id) runs, so later calls reuse the
	 * cached dialog. Most ids store the result in dialog so the error and status tasks can dismiss
	 * it. Ids 300, 400 and 520 create nothing and return whatever dialog is current.
	 */
	@Override
	protected Dialog onCreateDialog(int nId) {
		switch(nId) {
		case 9 :
			// The loading dialog is tracked separately in popupDialog and handed to the dispatcher
			// callback together with the current dialog.
			popupDialog = DialogHelper.showLoadingDialog(context, null);
			if (dispatcher != null)
				dispatcher.getCallback().onDialogReady(dialog, popupDialog);
			return popupDialog;
		case 100 :
			return dialog = DialogHelper.showConnectionErrorDialog(context, handler, this);
		case 110 :
			return dialog = DialogHelper.showRetryDialog(context, handler, this);
		case 200 :
			return dialog = DialogHelper.showNetworkStatusDialog(context, handler, this);
		case 300 :
		case 400 :
			return dialog;
		case 510 :
			// Disconnects and keeps the real requests only when this dialog is first created, not
			// when a cached 510 dialog is shown again.
			session.disconnect();
			session.retainRealRequests();

			return dialog = DialogHelper.showSessionEndDialog(context, handler);
		case 520 :
			return dialog;
		case 600 :
			return dialog = DialogHelper.showVersionErrorDialog(context);
		case 620 :
			return dialog = DialogHelper.showMinorUpdateDialog(context);
		case 800 :
			return dialog = DialogHelper.showInfoDialog(context);
		case 900 :
			return dialog = DialogHelper.showGuestLoginDialog(context, handler, this);
		case 910 :
			return dialog = DialogHelper.showNoticeDialog(context, handler, this);
		case 920 :
			// Stored in info.errorDialog so finish() dismisses it.
			info.errorDialog = DialogHelper.showSsoDialog(context, handler);
			return info.errorDialog;
		default :
			return null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		alive = false;
		
		info.removeActivity(this);

		if(keyboardDialog.isShowing())
			keyboardDialog.dismiss();

		keyboardDialog = null;
		
		if(receiver != null){
			// Pending receiver messages are cancelled before the receiver registered in onCreate
			// is unregistered.
			receiver.cancelPendingMessages();
		}

        unregisterReceiver(receiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		resumed = false;
		
		handler.removeCallbacks(emptyTask);
		
		DebugLog.debug("DEV","onPause");
        if(keyboardDialog.isShowing())
        	keyboardDialog.dismiss();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		alive = true;
		resumed = true;
		
		session.setContext(this);
		session.setCallbackHandler(handler);
		session.setListener(this);
        
		// dialog
		if(info.isLoggedIn()) {
			if(session.requesting) {
				session.requesting = false;
				new DialogDelayTask().execute();
			}
		}

        // An interrupted session leads to the session-end dialog (510) after about 200 ms.
        if(session.interrupted) {
			new DismissDialogTask().execute();
        }

        // The badge is the view tagged "badge_tab_menu" inside the first child of the content
        // view. If the lookup fails, badgeView stays null and every badge update is silently
        // skipped.
        if(badgeView == null) {
            try {
            	tabView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		        badgeView = (ImageView)tabView.findViewWithTag("badge_tab_menu");
            } catch(Exception e) {
            }
        }
		
		// This is posted rather than run directly so it runs after this resume pass. It sets the
		// badge visible or invisible from all three notice sources.
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if(info.hasNewLoginNotice() || info.getCustomerNoticeNotReadCount() > 0 || info.getPushNoticeNotReadCount() > 0) {
						MainActivity2.this.badgeView.setVisibility(View.VISIBLE);
					} else {
						MainActivity2.this.badgeView.setVisibility(View.INVISIBLE);
					}
				} catch(Exception e) {
				}
				
			}
		});
		
		AppUtils.launchLoadingIfPending(this, deferredLaunch);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setRequestedOrientation(final int requestedOrientation) {
		try {
			super.setRequestedOrientation(requestedOrientation);
		} catch (IllegalStateException e) {
			// 예외는 무시한다.
		}
	}
	
	@Override
	public void onList(ArrayList<Integer> arTrCode) {
		DebugLog.debug("DEV", "onRetry(ArrayList<Integer> arTrCode)");

		dispatcher.onList(arTrCode);
	}
	
	/**
	 * Payload parsing runs on the handler thread, while the dispatcher is notified at once on the
	 * calling thread.
	 */
	@Override
	public void onNotify( final int nTrCode, final byte[] bpData, final Object argument )  {
		DebugLog.debug("DEV", "onRealData nTrCode : " + nTrCode);

		handler.post(new Runnable() {

			@Override
			public void run() {
				if(bpData != null && nTrCode == 503) {
					RecordTheta data = new RecordTheta();
					// Reads data.size() bytes in the session's byte order. A shorter payload
					// throws inside the posted runnable. The code and type fields are read but not
					// used.
					data.setByteBuffer(ByteBuffer.wrap(bpData, 0, data.size()).order(SocketClient.littleEndian), 0);

					data.text2.get();
					data.text3.get();

					String msg = data.text4.get();

					if(dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					dialog = DialogHelper.showMessageDialog(context, handler, msg);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// This reads the dialog field when it runs, so a dialog assigned
							// within the 200 ms replaces this one; a closing screen shows none.
							if(dialog != null && !isFinishing()) {
								dialog.show();
							}
						}
					}, 200);
				} else if(bpData != null && nTrCode == 504 &&
                        info.isLoggedIn()) {
                    // Bytes 0-2 hold the unread flag ("1" means unread). Bytes 53-77 hold the
                    // date, so the payload needs at least 78 bytes. Both are decoded with the
                    // default charset.
                    String unreadFlag = new String(bpData, 0, 3).trim();
                    boolean unread = unreadFlag.equals("1");
                    if(unread) {
                        String lastDate = new String(bpData, 53, 25).trim();

                        info.setAllNoticeLastDateLogin(lastDate);
                        if(info.hasNewLoginNotice()) {
                            try {
                                badgeView.setVisibility(View.VISIBLE);
                            } catch(Exception e) {
                            }
                        }
                    }
                } else if(bpData != null && nTrCode == 8956 &&
						info.isLoggedIn()) {

                	// Bytes 11-13 set to "1" add exactly one to the customer unread count per
                	// message.
                	if(new String(bpData, 11, 3).trim().equals("1")) {
						info.setCustomerNoticeNotReadCount(info.getCustomerNoticeNotReadCount()+1);

						if(info.getCustomerNoticeNotReadCount() > 0) {
							try {
								badgeView.setVisibility(View.VISIBLE);
							} catch (Exception e) {
							}
						}
					}
				}
			}
		});
		
		dispatcher.onNotify(nTrCode, bpData, argument);
	}

	public boolean isAlive() {
		return alive;
	}
	
	public boolean isForeground() {
		return resumed;
	}

	@Override
	public void onMessage2(String message) {
		dispatcher.onMessage2(message);
	}
	
	/**
	 * Removes cached dialog 920 on the UI thread, waits 100 ms in the background, then shows it,
	 * so onCreateDialog builds a new SSO dialog each time.
	 */
	class DialogDelayTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			showDialog(920);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			removeDialog(920);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch(Exception e) {}

			return null;
		}
	}
	
	/**
	 * After 200 ms, closes the loading dialog and shows the session-end dialog. It checks the
	 * loading dialog again 200 ms later to close one shown in between.
	 */
	class DismissDialogTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if(popupDialog != null && popupDialog.isShowing()) {
				popupDialog.dismiss();
			}
			
			showDialog(510);

			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(popupDialog != null && popupDialog.isShowing()) {
						popupDialog.dismiss();
					}
				}
			}, 200);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(200);
			} catch(Exception e) {
			}

			return null;
		}
	}
	
	/**
	 * Polls the network type up to 5 times, 1 s apart (about 5 s at most), and returns 300 if it
	 * changed and 200 if not. The result is only logged: both outcomes remove the loading dialog
	 * and relaunch LoadingActivity. params[0] must be given.
	 */
	class LastStatusCheckTask extends AsyncTask<Integer, Void, Integer>
	{
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			DebugLog.error("DEV", "result : " + result);
			removeDialog(9);

            if(MainActivity2.this.isForeground()) {
				Intent intent = new Intent((Activity)context, LoadingActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing LoadingActivity in the task and
				// finishes the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_NEW_TASK);
				MainActivity2.this.startActivity(intent);
			} else {
				// In the background the launch is deferred until onResume.
				MainActivity2.this.deferredLaunch.set(true);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if(!deferredLaunch.get() && !MainActivity2.this.isFinishing())
				showDialog(9);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			boolean networkChanged = false;
			int lastType = params[0];
			
			DebugLog.error("DEV", "LAST STATUS : " + params[0]);
			
			// 5초 동안 네트워크 종류가 바뀌는지 확인한다.
			for(int i=0; i < 5 ; i++) {
				try {
					if(lastType != SocketClient.NetworkUtil.getNetworkType(context)) {
						networkChanged = true;
						break;
					}
					
					Thread.sleep(1000);
				} catch(InterruptedException ie) {
					DebugLog.printStackTrace(ie);
				}
				
				
			}
			
			if(networkChanged) return 300;
			else return 200;
		}
	}
}
