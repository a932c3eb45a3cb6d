package jp.quarotia.nomurafx;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.chart.ChartConstants;
import app.chart.ChartEventDispatcher;
import app.chart.ChartListener;
import app.chart.ChartSession;
import app.core.RequestBuilder;
import app.model.AutoUpdateSettings;
import app.model.EventData;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.ViewUtil;
import jp.quarotia.chart.ChartOrderDialog;
import jp.quarotia.chart.Chart_ViewSet;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Chart extends MainActivity implements ChartOrderDialog.OnClickChartListener , ChartConstants,
		ChartListener, SensorEventListener{
	private IntentFilter userPresentFilter;
	private ChartSession sessionState = ChartSession.getInstance();
	private Chart_ViewSet chartView = null;
	private ChartEventDispatcher listenerHub = ChartEventDispatcher.getInstance();
	private Chart.UserPresentReceiver presentReceiver;
	private boolean firstData = true, resumed2 = false;

	/**
	 * Listens for ACTION_USER_PRESENT. On unlock it clears positionReceived and firstResume, so a
	 * 2815 response that arrives before the next onResume cannot mark the position as received.
	 */
	private class UserPresentReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action != null){
				if(action.equals(Intent.ACTION_USER_PRESENT)){
					if(presentReceiver != null){
						chartView.flags.positionReceived = false;
						chartView.flags.firstResume = false;
					}
				}
			}
		}
	}

	// Refresh interval in seconds; 0 means realtime updates, -1 means no refresh
	private int refreshInterval;

	/**
	 * Responses that carry an object always go to the data manager. Without one, order types go to
	 * the order panel, and the chart-data types drop the stored data and request a redraw.
	 * Exceptions are logged and swallowed.
	 */
	private void onChartData(int type, byte[] data, Object obj){
		try{
			if(sessionState != null && chartView != null){
				if(obj != null) chartView.dataManager.setData(type, data, obj);
				else{
					switch(type){
					case 8171:
						chartView.orderPanel.handleData(type, data, obj);
						break;
					case 8071: chartView.orderPanel.handleData(type, data, obj); break;
					case 6102: case 6103: case 6104: case 6105:
					case 6106: case 6101:
						chartView.dataManager.clearData();
						chartView.dataManager.resetData();
						chartView.flags.redrawRequested = true;
						break;
					}
				}
			}
		}catch(Exception e){
			DebugLog.log("CHART_CATCH", "Chart-onChartData : "+e );
		}
	}

	/**
	 * Re-requests chart data for the current settings. It cancels any pending idleTask and turns
	 * realtime off first; onResponse switches realtime back on after the reply when
	 * refreshInterval is 0. It does nothing while the push client is disconnected.
	 */
	public void requestChartData(){
		try{
			if(sessionState != null){
				if(sessionState != null && sessionState.pushClient.isConnected()){
					sessionState.handlers[0].removeCallbacks(idleTask);
					if(chartView.flags.realtimeOn){
						chartView.flags.realtimeOn = false;
						pushClient.setRealtime(false, AppUtils.fromMiniFormat(chartView.settings.currencyNo), Chart.this);
					}
					chartView.controller.showProgress();
					chartView.settings.setPip(EventData.getPipByCurNo(Chart.this,
							AppUtils.fromMiniFormat(chartView.settings.currencyNo)));
					// The offer price with its dots removed, read as an integer. For example
					// "0.01" becomes "001", which is 1, and "1.5" becomes 15. Any failure here
					// falls back to 1.
					try{
						chartView.settings.priceUnit = Integer.valueOf(EventData.getOfferPricePerByCurNo(Chart.this, AppUtils.fromMiniFormat(chartView.settings.currencyNo)).replace(".", ""));
					}catch(Exception e){
						chartView.settings.priceUnit = 1;
					}
					RequestBuilder.OrderRequests.sendCustomRequest(false, false, Chart.this,
							chartView.settings.requestType, AppUtils.fromMiniFormat(chartView.settings.currencyNo), chartView.settings.startTime, chartView.settings.endTime, chartView.settings.dataCount, chartView.settings.sideType, chartView.settings.spanType);
				}
			}
		}catch(Exception e){
			DebugLog.log("CHART_CATCH", "Chart-onChartTR : "+e);
		}
	}

	/**
	 * Writes preferences only when the currency or the interval differs from the saved one. A tick
	 * interval stores no interval index. skipSave suppresses a single save and is then reset. It
	 * does nothing while finishing or while the keyguard is up.
	 */
	public void saveAndExit(){
		if(!isFinishing() && !sessionState.keyguardManager.inKeyguardRestrictedInputMode()){
			if(!sessionState.information.skipSave){
				SharedPreferences.Editor SettingsWriter = sessionState.preferences.edit();
				boolean saveSettings = !chartView.settings.currencyNo.equals(chartView.settings.savedCurrencyNo)
						|| !chartView.settings.savedInterval.equals(chartView.settings.intervalValue+chartView.settings.intervalUnit);
				if(saveSettings){
					SettingsWriter.putString(currentNoKeys[0], chartView.settings.currencyNo);
					if(!chartView.settings.intervalUnit.equals(getText(R.string.chart_tick)))SettingsWriter.putInt(timeKeys[0], chartView.controller.getIntervalIndex(Chart.this, chartView.settings.intervalValue+chartView.settings.intervalUnit));
					SettingsWriter.commit();
				}
				sessionState.information.skipSave = false;
			}
			sessionState.information.chartLaunched = false;
			overridePendingTransition(0, 0);
			finish();
		}DebugLog.log("CHART", "Chart-setSensorChange : ");
	}

	/**
	 * Places the confirmed order on the handler thread, passing the first eight orderParams in
	 * order. Mode 1 dismisses the order dialog first. Clicks are ignored while disconnected.
	 */
	@Override
	public void OnClickChart(View v){
		if(sessionState != null && chartView != null){
			switch(v.getId()){
			case R.id.chart_dlg_confirm_btn_order:
				if(sessionState.pushClient.isConnected()){
					switch(chartView.orderPanel.orderMode){
					case 0:
						sessionState.handlers[0].post(new Runnable(){
							public void run(){
								chartView.controller.showProgress();
								RequestBuilder.OrderRequests.sendNewOrder(false, Chart.this, sessionKey,
										chartView.settings.orderParams.get(0),
										chartView.settings.orderParams.get(1),
										chartView.settings.orderParams.get(2),
										chartView.settings.orderParams.get(3),
										chartView.settings.orderParams.get(4),
										chartView.settings.orderParams.get(5),
										chartView.settings.orderParams.get(6),
										chartView.settings.orderParams.get(7),
										"", "", "","", "", "");
							}
						});
						break;
					case 1:
						if(sessionState.information.orderDialog != null && sessionState.information.orderDialog.isShowing()) sessionState.information.orderDialog.dismiss();
						sessionState.handlers[0].post(new Runnable(){
							public void run(){
								chartView.controller.showProgress();
								RequestBuilder.OrderRequests.sendNewOrderAlt(false, Chart.this, sessionKey,
										chartView.settings.orderParams.get(0),
										chartView.settings.orderParams.get(1),
										chartView.settings.orderParams.get(2),
										chartView.settings.orderParams.get(3),
										chartView.settings.orderParams.get(4),
										chartView.settings.orderParams.get(5),
										chartView.settings.orderParams.get(6),
										chartView.settings.orderParams.get(7),
										"", "", "","", "", "");
							}
						});
						break;
					default:
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onDialogDismissed(DialogInterface dialog){}

	@Override public void OnClick(View v){}

	@Override
	public void onDataUpdated(){}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){}

	/**
	 * The last len is kept as connectionStatus, which onNotify compares with 3. When len is above
	 * 99, after 500 ms this hides the progress and resets the order mode unless it is locked.
	 */
	@Override
	public void onPacket(int siz, int len, byte[] buf){
		super.onPacket(siz, len, buf);
		try{
			if(resumed2 && sessionState != null && chartView != null){
				chartView.settings.connectionStatus = len;
				if(len > 99)sessionState.handlers[0].postDelayed(new Runnable(){
					public void run(){
						chartView.controller.hideProgress();
						if(!chartView.orderPanel.modeLocked){
							chartView.orderPanel.orderMode = 0;
						}chartView.orderPanel.refresh();
					}
				}, 500);
			}
		}catch(Exception e){
			DebugLog.log("CHART_CATCH", "Chart-onMessage : " + e);
		}
	}

	/**
	 * Ignored unless resumed2 is set and the chart screen is current. All chart work runs on
	 * handlers[0].
	 */
	@Override
	public void onResponse(final int tx, final byte[] buf, final Object obj){
		super.onResponse(tx, buf, obj);
		if(resumed2 && sessionState != null && sessionState.currentScreen.equals(chartScreenName)){
			sessionState.handlers[0].post(new Runnable(){
				public void run(){
					try{
						if((sessionState != null && tx == 6102) || tx == 6103
								|| tx == 6104 || tx == 6105 || tx == 6106
								|| tx == 6101 || tx == 8171 || tx == 8071
								|| tx == 2815){
							onChartData(tx, buf, obj);
							chartView.updateChart();
							if(chartView.layerSettings.fullScreen){
								chartView.chartArea.setVisibility(View.INVISIBLE);
							}else{
								if(chartView.chartArea.getVisibility() == View.INVISIBLE)
									chartView.chartArea.setVisibility(View.VISIBLE);
								if(chartView.flags.layoutPending){
									chartView.flags.layoutPending = false;
									chartView.refreshLayout();
								}
							}
							// The first response after creation refreshes the layout once.
							if(firstData){
								firstData = false;
								sessionState.chartViewSet.refreshLayout();
							}
							// When not resumed, the periodic refresh is stopped and no progress
							// hiding is scheduled.
							if(!resumed){
								sessionState.handlers[0].removeCallbacks(idleTask);
								return;
							}else{
								// positionReceived is set only before the user-present receiver
								// clears firstResume.
								if(tx == 2815 && chartView.flags.firstResume)
									chartView.flags.positionReceived = true;
								sessionState.handlers[0].postDelayed(new Runnable(){
									public void run(){
										chartView.controller.hideProgress();
									}
								}, 200);
							}
						}
						if((sessionState != null && tx == 6102) || tx == 6103
								|| tx == 6104 || tx == 6105 || tx == 6106 || tx == 6101){
							chartView.flags.refreshReceived = true;
							RequestBuilder.OrderRequests.sendSymbolClear(false, Chart.this);
							// A positive interval schedules the next poll, for example 10 becomes
							// 10000 ms. A value of 0 turns realtime on instead, and -1 does
							// neither.
							if(refreshInterval != 0 && refreshInterval != -1 &&
									tx != 7432) sessionState.handlers[0].postDelayed(idleTask,
											1000 * refreshInterval);
							if(!chartView.flags.realtimeOn && refreshInterval == 0 &&
									refreshInterval != -1 &&
									sessionState.pushClient.isConnected()){
								chartView.flags.realtimeOn = true;
								sessionState.pushClient.setRealtime(true, AppUtils.fromMiniFormat(chartView.settings.currencyNo), Chart.this);
							}
						}
					}catch(Exception e){
						DebugLog.log("CHART_CATCH",
								"Chart.onTrData(...).new Runnable() {...}-run : " + e);
					}
				}
			});
			// After 300 ms this restores dialog 1 unless the popup is showing. It is skipped while
			// the status reports a disconnect.
			if(!chartView.flags.disconnected)sessionState.handlers[0].postDelayed(new Runnable(){
				@Override
				public void run(){
					try{
						if(!chartView.popup.isShowing() && sessionState.information != null)
							sessionState.information.restoreDialog(Chart.this, 1);
					}catch(Exception e1){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				}
			}, 300);
		}
	}

	/**
	 * Stores the chart-type data and reschedules the poll the same way onResponse does.
	 */
	@Override
	public void onEvent(final int tx, final byte[] buf, final Object obj){
		super.onEvent(tx, buf, obj);
		if(resumed2 && sessionState != null && sessionState.currentScreen.equals(chartScreenName))
			sessionState.handlers[0].post(new Runnable(){
				public void run(){
					try{
						if((sessionState != null && tx == 6102) || tx == 6103 || tx == 6104
								|| tx == 6105 || tx == 6106 || tx == 6101){
							chartView.dataManager.setData(tx, buf, obj);
							if(!resumed) sessionState.handlers[0].removeCallbacks(idleTask);
							else {
								if(refreshInterval != 0 && refreshInterval != -1 && tx != 7432)
									sessionState.handlers[0].postDelayed(idleTask, 1000 * refreshInterval);
							}
						}
					}catch(Exception e){
						DebugLog.log("CHART_CATCH", "Chart-onPullData : "+e);
					}
				}
			});
	}

	@Override
	public void onItemSelected(View v, int type, int val, String item){
		switch(v.getId()){
		case R.id.chart_lv_normal_order_type:
			if(val == 0 || val == 2) requestChartData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectionChanged(int response){
	}

	@Override
	public void onItemTouched(View view, int type){
	    int id = view.getId();
	    if(id == R.id.chart_lv_curno || id == R.id.chart_lv_normal) requestChartData();
	}

	@Override
	public void onCheckChanged(View v, int val){
	}

	@Override
	public void onError(int tx, int err){
		super.onError(tx, err);
		DebugLog.log("CHART", "Chart-onFailedTr : " + tx);
	}

	/**
	 * Every status clears the disconnected flag. Status 510 then sets it again, stops polling and
	 * reapplies the orientation. Statuses 300 and 200 mark realtime as off, so the next refresh
	 * turns it back on.
	 */
	@Override
	public void onStatus(int st){
		super.onStatus(st);
		if(resumed2 && sessionState != null){
			if(st == 300 || st == 200){
				chartView.flags.realtimeOn = false;
				sessionState.handlers[0].post(new Runnable(){
					public void run(){
						if(!chartView.orderPanel.modeLocked){
							chartView.orderPanel.orderMode = 0;
						}chartView.orderPanel.refresh();
					}
				});
			}
			chartView.flags.disconnected = false;
			if(st == 510){
				chartView.controller.setOrientation(sessionState.orientationState, sessionState.activity);
				sessionState.handlers[0].removeCallbacks(idleTask);
				chartView.flags.disconnected = true;
			}
		}
	}

	/**
	 * Realtime data reaches the chart only while realtime is on and the last onPacket reported 3.
	 */
	@Override
	public void onNotify(final int tx, final byte[] buf, final Object obj){
		super.onNotify(tx, buf, obj);
		if(sessionState != null && sessionState.currentScreen.equals(chartScreenName))
			sessionState.handlers[0].post(new Runnable(){
				public void run(){
					try{
						if(tx == 7432 || tx == 511)
							if(sessionState != null){
								if(chartView.flags.realtimeOn){
									if(chartView.settings.connectionStatus == 3)
										onChartData(tx, buf, obj);
								}
							}
					}catch(Exception e){
						DebugLog.log("CHART_CATCH", "Chart-onRealData : "+e);
					}
				}
			});
	}

	/**
	 * super is not called, so going back is entirely up to handleBack.
	 */
	@Override
	public void onBackPressed(){
		if(sessionState != null && sessionState.information != null)
			sessionState.information.handleBack(Chart.this, true);
	}

	/**
	 * This re-registers the accelerometer unless the keyguard is up. A switch to portrait closes
	 * the chart with the same saving as saveAndExit, unless landscape is requested or
	 * orientationState is 1 or 3.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if(sessionState != null && sessionState.keyguardManager != null && sessionState.sensorManager != null){
			if(!sessionState.keyguardManager.inKeyguardRestrictedInputMode())
				sessionState.sensorManager.registerListener(this, sessionState.accelerometer, SensorManager.SENSOR_DELAY_UI);
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
					&& getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					&& getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					&& sessionState.orientationState != 1
					&& sessionState.orientationState != 3
					&& !isFinishing()
					&& !sessionState.keyguardManager.inKeyguardRestrictedInputMode()){
				if(!sessionState.information.skipSave){
					SharedPreferences.Editor SettingsWriter = sessionState.preferences.edit();
					boolean saveSettings = !chartView.settings.currencyNo.equals(chartView.settings.savedCurrencyNo)
							|| !chartView.settings.savedInterval.equals(chartView.settings.intervalValue+chartView.settings.intervalUnit);
					if(saveSettings){
						SettingsWriter.putString(currentNoKeys[0], chartView.settings.currencyNo);
						if(!chartView.settings.intervalUnit.equals(getText(R.string.chart_tick)))SettingsWriter.putInt(timeKeys[0], chartView.controller.getIntervalIndex(Chart.this, chartView.settings.intervalValue+chartView.settings.intervalUnit));
						SettingsWriter.commit();
					}
					sessionState.information.skipSave = false;
				}
				sessionState.information.chartLaunched = false;
				overridePendingTransition(0, 0);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle b){
		super.onCreate(b);
		// The session is attached before anything reads its state.
		sessionState.attach(this);
		pushClient.clear();
		if(INFORMATION.networkConnected) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chartlayout);
		sessionState.powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		sessionState.keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		chartView = (Chart_ViewSet)findViewById(R.id.chart_view);
		// Published before settings.init so that session-level callbacks can reach the view set.
		sessionState.chartViewSet = chartView;
		chartView.settings.init();
		chartView.setupViews();
		chartView.layerSettings.load();
		chartView.layerSettings.apply();
		listenerHub.register(this);
		sessionState.information.registerActivity(this, true);
		sessionState.information.chartActivity = true;
		sessionState.orientationState = sessionState.information.getOrientationState(this);
		chartView.controller.setOrientation(sessionState.orientationState, this);
		sessionState.sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		sessionState.accelerometer = sessionState.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		userPresentFilter = new IntentFilter();
		userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
		presentReceiver = new Chart.UserPresentReceiver();
		// On O and later the receiver is registered with flag 4.
		if((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O))
			registerReceiver(presentReceiver, userPresentFilter, 4);
		else registerReceiver(presentReceiver, userPresentFilter);
	}

	/**
	 * Dialogs still showing are dismissed and handed to restoreDialog with their own index. Chart
	 * data is dropped only while the chart screen is current. Nulling sessionState makes every
	 * later callback skip its work.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		ViewUtil.recycleView(getWindow().getDecorView());
		listenerHub.unregister(this);
		try{
			if(sessionState != null){
				if(sessionState.information != null){
					sessionState.information.chartActivity = false;
					if(sessionState.information.errorDialog != null){
						if(sessionState.information.errorDialog.isShowing()) sessionState.information.restoreDialog(this, 0);
					}
					if(sessionState.information.noticeDialog != null){
						if(sessionState.information.noticeDialog.isShowing()) sessionState.information.restoreDialog(this, 1);
					}
					if(sessionState.information.alertDialog != null){
						if(sessionState.information.alertDialog.isShowing()){
							sessionState.information.alertDialog.dismiss();
							sessionState.information.restoreDialog(this, 2);
						}
					}
					if(sessionState.information.orderDialog != null){
						if(sessionState.information.orderDialog.isShowing()){
							sessionState.information.orderDialog.dismiss();
							sessionState.information.restoreDialog(this, 3);
						}
					}
					if(sessionState.information.messageDialog != null){
						if(sessionState.information.messageDialog.isShowing()){
							sessionState.information.messageDialog.dismiss();
							sessionState.information.restoreDialog(this, 4);
						}
					}
					if(sessionState.information.confirmDialog!= null){
						if(sessionState.information.confirmDialog.isShowing()){
							sessionState.information.confirmDialog.dismiss();
							sessionState.information.restoreDialog(this, 5);
						}
					}
				}
				if(chartView != null){
					if(sessionState.currentScreen.equals(chartScreenName)){
						chartView.dataManager.resetData();
						chartView.dataManager.clearData();
					}
				}
				firstData = false;
				sessionState = null;
			}
			if(presentReceiver != null){
				unregisterReceiver(presentReceiver);
				presentReceiver = null;
			}System.gc();
		}catch(Exception e){
			DebugLog.log("CHART_CATCH", "Chart-onDestroy : "+e);
		}
	}

	/**
	 * Stops polling and switches realtime off so that no updates arrive while paused. The
	 * accelerometer and the push registrations are released as well.
	 */
	@Override
	public void onPause(){
		super.onPause();
		resumed2 = false;
		if(sessionState != null){
			if(chartView != null){
				chartView.flags.refreshReceived = false;
				chartView.flags.positionReceived = false;
				sessionState.handlers[0].removeCallbacks(idleTask);
				if(chartView.flags.realtimeOn){
					if(pushClient.isConnected()){
						chartView.flags.realtimeOn = false;
						pushClient.setRealtime(false, AppUtils.fromMiniFormat(chartView.settings.currencyNo), Chart.this);
					}
				}
			}
			if(sessionState.progressDialog != null){
				if(sessionState.progressDialog.isShowing()) sessionState.progressDialog.dismiss();
			}
			if(chartView.popup.subDialog != null){
				if(chartView.popup.subDialog.isShowing()) chartView.popup.subDialog.dismiss();
			}
			sessionState.sensorManager.unregisterListener(this);
			if(pushClient.getRegisteredCount() != 0)pushClient.clear();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// The activity closes when the launcher is not ready.
		if(!LauncherActivity.ready){
			this.finish();
			return;
		}
		final String refresh =
				((AutoUpdateSettings) AutoUpdateSettings.loadSettings(this).get(0)).autoUpdateTime;
		if(refresh.equals("0")) refreshInterval = 0;
		else if(refresh.equals("1")) refreshInterval = -1;
		else if(refresh.equals("2")) refreshInterval = 5;
		else if(refresh.equals("3")) refreshInterval = 5;
		else if(refresh.equals("4")) refreshInterval = 5;
		else if(refresh.equals("5")) refreshInterval = 10;
		else if(refresh.equals("6")) refreshInterval = 30;
		else if(refresh.equals("7")) refreshInterval = 60;
		// Set after refreshInterval is read, so callbacks that run after this point see the
		// current interval.
		resumed2 = true;
		chartView.flags.firstResume = true;
		if(sessionState != null && chartView != null){
			if(pushClient.isConnected()){
				// Rebuilt on every resume. It sends a request only while resumed and is
				// rescheduled by onResponse and onEvent.
				idleTask = new Runnable(){
					public void run(){
						if(resumed){
							RequestBuilder.OrderRequests.sendCustomRequest(false, true, Chart.this,
									chartView.settings.requestType, AppUtils.fromMiniFormat(chartView.settings.currencyNo), chartView.settings.startTime,
									chartView.settings.endTime, chartView.settings.dataCount, chartView.settings.sideType, chartView.settings.spanType);
						}
					}
				};chartView.orderPanel.refresh();
				requestChartData();
			}if(!sessionState.keyguardManager.inKeyguardRestrictedInputMode()){
				sessionState.sensorManager.registerListener(this, sessionState.accelerometer, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	/**
	 * Orientation states 0 and 2 close the chart before the state is recorded. States 1 and 3 are
	 * only recorded. It does nothing while the screen is off.
	 */
	@Override
	public void onSensorChanged(SensorEvent event){
		if(sessionState != null && sessionState.powerManager.isScreenOn()) switch(sessionState.information.getOrientationState(this)){
		case 0:
			saveAndExit();
			sessionState.orientationState = 0;
			break;
		case 1:
			sessionState.orientationState = 1;
			break;
		case 2:
			saveAndExit();
			sessionState.orientationState = 2;
			break;
		case 3:
			sessionState.orientationState = 3;
			break;
		}
	}
}
