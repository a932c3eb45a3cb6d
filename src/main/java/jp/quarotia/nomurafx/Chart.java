/*
 * Runs the chart screen: it loads saved chart and order settings into a Chart_ViewSet, asks the
 * client for chart data, and routes replies back into that view set. onResume derives
 * refreshInterval and builds idleTask, then requestChartData sends the first request. onResponse,
 * onEvent and onNotify post their work to sessionState.handlers[0], where codes 6101–6106 either
 * rearm idleTask for timed polling or, when the interval is 0, switch on realtime updates. State
 * is shared through the ChartSession singleton and the chartView.chartState flags, and resumed2
 * limits most callbacks to the span between onResume and onPause. Turning to ROTATION_0 or
 * ROTATION_180, or to a portrait configuration, saves the symbol and interval and finishes the
 * activity.
 */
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
import android.view.Surface;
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
import jp.quarotia.chart.ChartOrderDialog;
import jp.quarotia.chart.Chart_ViewSet;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Chart extends MainActivity implements ChartOrderDialog.ClickListener , ChartConstants,
		ChartListener, SensorEventListener{
	private IntentFilter userPresentFilter;
	/**
	 * ChartSession singleton shared with other screens; onDestroy sets this to null, and every
	 * later callback checks for null before doing any work.
	 */
	private ChartSession sessionState = ChartSession.getInstance();
	private Chart_ViewSet chartView = null;
	private ChartEventDispatcher listenerHub = ChartEventDispatcher.getInstance();
	private Chart.UserPresentReceiver presentReceiver;
	/**
	 * firstData stays true until the first accepted chart response has laid out the search bar.
	 * resumed2 is set in onResume and cleared first thing in onPause, and it gates onPacket,
	 * onResponse, onEvent and onStatus.
	 */
	private boolean firstData = true, resumed2 = false;

	/**
	 * When the device is unlocked, clears positionReceived and firstResume, so a 2815 response
	 * arriving after the unlock no longer sets positionReceived.
	 */
	private class UserPresentReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action != null){
				if(action.equals(Intent.ACTION_USER_PRESENT)){
					// onDestroy nulls presentReceiver after unregistering it, so a broadcast that
					// arrives during teardown changes nothing.
					if(presentReceiver != null){
						chartView.chartState.positionReceived = false;
						chartView.chartState.firstResume = false;
					}
				}
			}
		}
	}

	// Refresh interval in seconds; 0 means realtime updates, -1 means no refresh
	private int refreshInterval;

	/**
	 * With a non-null obj, every type goes to chartData.onPacket. With a null obj, only 8171 and
	 * 8071 (passed to the order dialog) and 6101–6106 (which wipe the chart data and request a
	 * redraw) are acted on, and any other type is dropped. Any exception is logged and swallowed,
	 * so the caller always carries on.
	 */
	private void onChartData(int type, byte[] data, Object obj){
		try{
			if(sessionState != null && chartView != null){
				if(obj != null) chartView.chartData.onPacket(type, data, obj);
				else{
					switch(type){
					case 8171:
						chartView.orderDialog.onOrderResponse(type, data, obj);
						break;
					case 8071: chartView.orderDialog.onOrderResponse(type, data, obj); break;
					case 6102: case 6103: case 6104: case 6105:
					case 6106: case 6101:
						chartView.chartData.clearAll();
						chartView.chartData.resetState();
						chartView.chartState.redrawRequested = true;
						break;
					}
				}
			}
		}catch(Exception e){
			DebugLog.debug("CHART_CATCH", "Chart-onChartData : "+e );
		}
	}

	/**
	 * Full chart reload. It cancels any pending idleTask so a timed refresh cannot duplicate this
	 * request, and if realtime is on it switches that off and unsubscribes the symbol. It then
	 * shows the progress dialog, refreshes the quantity and price unit for the symbol, and sends
	 * the chart request. It does nothing while preferenceStore is not open.
	 */
	public void requestChartData(){
		try{
			if(sessionState != null){
				if(sessionState != null && sessionState.preferenceStore.isOpen()){
					sessionState.handlers[0].removeCallbacks(idleTask);
					if(chartView.chartState.realtimeOn){
						chartView.chartState.realtimeOn = false;
						client.requestRealData(false, AppUtils.fromMiniFormat(chartView.orderSettings.symbol), Chart.this);
					}
					chartView.chartUtil.onStartDialog();
					chartView.orderSettings.setQuantity(EventData.getPipByCurNo(Chart.this,
							AppUtils.fromMiniFormat(chartView.orderSettings.symbol)));
					try{
						// The offer price string loses its dot before parsing: "10.0" becomes
						// "100", so priceUnit is 100. If the lookup or the parse fails, priceUnit
						// falls back to 1.
						chartView.orderSettings.priceUnit = Integer.valueOf(EventData.getOfferPricePerByCurNo(Chart.this, AppUtils.fromMiniFormat(chartView.orderSettings.symbol)).replace(".", ""));
					}catch(Exception e){
						chartView.orderSettings.priceUnit = 1;
					}
					// The two false flags differ from idleTask, which passes true as the second
					// argument for its timed requests.
					RequestBuilder.OrderRequests.sendCustomRequest(false, false, Chart.this,
							chartView.orderSettings.chartType, AppUtils.fromMiniFormat(chartView.orderSettings.symbol), chartView.orderSettings.rangeStart, chartView.orderSettings.rangeEnd, chartView.orderSettings.orderSide, chartView.orderSettings.quantityMode, chartView.orderSettings.barCount);
				}
			}
		}catch(Exception e){
			DebugLog.debug("CHART_CATCH", "Chart-onChartTR : "+e);
		}
	}

	/**
	 * Skipped entirely while the activity is already finishing or the keyguard is locking input,
	 * apart from the debug log that follows. When skipSave is set, nothing is written and the flag
	 * stays set; otherwise settings are written only if they changed, and skipSave is then
	 * cleared.
	 */
	public void saveAndExit(){
		if(!isFinishing() && !sessionState.keyguardManager.inKeyguardRestrictedInputMode()){
			if(!sessionState.app.skipSave){
				SharedPreferences.Editor SettingsWriter = sessionState.chartSettings4Prefs.edit();
				// A write happens only if the symbol differs from resolvedSymbol or the interval
				// label differs from quantityText joined with unitSuffix; for example,
				// quantityText "5" is compared as "5" followed by the suffix.
				boolean saveSettings = !chartView.orderSettings.symbol.equals(chartView.orderSettings.resolvedSymbol)
						|| !chartView.orderSettings.intervalLabel.equals(chartView.orderSettings.quantityText+chartView.orderSettings.unitSuffix);
				if(saveSettings){
					SettingsWriter.putString(currentNoKEY[0], chartView.orderSettings.symbol);
					// The time index is stored only when the unit is not the chart_tick string, so
					// tick charts keep whatever index was saved before.
					if(!chartView.orderSettings.unitSuffix.equals(getText(R.string.chart_tick)))SettingsWriter.putInt(timeKEY[0], chartView.chartUtil.indexOfTime(Chart.this, chartView.orderSettings.quantityText+chartView.orderSettings.unitSuffix));
					SettingsWriter.commit();
				}
				sessionState.app.skipSave = false;
			}
			sessionState.app.chartLaunched = false;
			// Passing 0, 0 disables the transition animation for the finish that follows.
			overridePendingTransition(0, 0);
			finish();
		}DebugLog.debug("CHART", "Chart-setSensorChange : ");
	}

	/**
	 * Places the confirmed order on the handler thread, passing the first eight orderInfo entries in
	 * order. Mode 1 dismisses the order dialog first. Clicks are ignored while disconnected.
	 */
	@Override
	public void OnClickChart(View v){
		if(sessionState != null && chartView != null){
			switch(v.getId()){
			case R.id.chart_dlg_confirm_btn_order:
				if(sessionState.preferenceStore.isOpen()){
					// Step 0 sends the order placement and step 1 sends the second query; any
					// other step ignores the click.
					switch(chartView.orderDialog.confirmStep){
					case 0:
						// The runnable reads orderInfo when it runs on the handler, not at click
						// time, so changes made in between are what get sent.
						sessionState.handlers[0].post(new Runnable(){
							public void run(){
								chartView.chartUtil.onStartDialog();
								RequestBuilder.OrderRequests.sendOrderPlacement(false, Chart.this, appInfo,
										chartView.orderSettings.orderInfo.get(0),
										chartView.orderSettings.orderInfo.get(1),
										chartView.orderSettings.orderInfo.get(2),
										chartView.orderSettings.orderInfo.get(3),
										chartView.orderSettings.orderInfo.get(4),
										chartView.orderSettings.orderInfo.get(5),
										chartView.orderSettings.orderInfo.get(6),
										chartView.orderSettings.orderInfo.get(7),
										"", "", "","", "", "");
							}
						});
						break;
					case 1:
						// The dialog dismissed here is sessionState.app.loginDialog, and only when
						// it is showing.
						if(sessionState.app.loginDialog != null && sessionState.app.loginDialog.isShowing()) sessionState.app.loginDialog.dismiss();
						sessionState.handlers[0].post(new Runnable(){
							public void run(){
								chartView.chartUtil.onStartDialog();
								RequestBuilder.OrderRequests.sendOrderSecondQuery(false, Chart.this, appInfo,
										chartView.orderSettings.orderInfo.get(0),
										chartView.orderSettings.orderInfo.get(1),
										chartView.orderSettings.orderInfo.get(2),
										chartView.orderSettings.orderInfo.get(3),
										chartView.orderSettings.orderInfo.get(4),
										chartView.orderSettings.orderInfo.get(5),
										chartView.orderSettings.orderInfo.get(6),
										chartView.orderSettings.orderInfo.get(7),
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

	/**
	 * Callbacks required by the implemented interfaces that this screen does not act on.
	 */
	@Override
	public void onDialogDismissed(DialogInterface dialog){}

	@Override public void OnClick(View v){}

	@Override
	public void onDataUpdated(){}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){}

	/**
	 * The last len is kept as extraCount, which onNotify compares with 3. When len is above
	 * 99, after 500 ms this hides the progress and resets the order mode unless it is locked.
	 */
	@Override
	public void onPacket(int siz, int len, byte[] buf){
		super.onPacket(siz, len, buf);
		try{
			if(resumed2 && sessionState != null && chartView != null){
				chartView.orderSettings.extraCount = len;
				// Each call with len above 99 queues its own delayed runnable, so a burst of
				// packets schedules several resets.
				if(len > 99)sessionState.handlers[0].postDelayed(new Runnable(){
					public void run(){
						chartView.chartUtil.onEndDialog();
						// resetOrderButtons runs whether or not the dialog is shown; only the
						// reset of confirmStep depends on dialogShown.
						if(!chartView.orderDialog.dialogShown){
							chartView.orderDialog.confirmStep = 0;
						}chartView.orderDialog.resetOrderButtons();
					}
				}, 500);
			}
		}catch(Exception e){
			DebugLog.debug("CHART_CATCH", "Chart-onMessage : " + e);
		}
	}

	@Override
	public void onResponse(final int tx, final byte[] buf, final Object obj){
		super.onResponse(tx, buf, obj);
		// Accepted only while resumed and while the chart screen is the current screen in the
		// session.
		if(resumed2 && sessionState != null && sessionState.screenName.equals(chartScreenName)){
			sessionState.handlers[0].post(new Runnable(){
				public void run(){
					try{
						// Codes 6101–6106, 8171, 8071 and 2815 are routed to onChartData and
						// trigger a redraw; the second block below handles 6101–6106 only.
						if((sessionState != null && tx == 6102) || tx == 6103
								|| tx == 6104 || tx == 6105 || tx == 6106
								|| tx == 6101 || tx == 8171 || tx == 8071
								|| tx == 2815){
							onChartData(tx, buf, obj);
							chartView.invalidateViews();
							// Search frame is hidden while pnfFlag is set and shown again
							// otherwise; a pending layout is applied once and its flag cleared.
							if(chartView.chartSettings.pnfFlag){
								chartView.searchFrame.setVisibility(View.INVISIBLE);
							}else{
								if(chartView.searchFrame.getVisibility() == View.INVISIBLE)
									chartView.searchFrame.setVisibility(View.VISIBLE);
								if(chartView.chartState.layoutPending){
									chartView.chartState.layoutPending = false;
									chartView.layoutSearchBar();
								}
							}
							if(firstData){
								firstData = false;
								// sessionState.chartView is the same view set that onCreate
								// assigned to chartView.
								sessionState.chartView.layoutSearchBar();
							}
							// When the inherited resumed flag is false, the timed refresh is
							// cancelled and the return also skips the 6101–6106 block below.
							if(!resumed){
								sessionState.handlers[0].removeCallbacks(idleTask);
								return;
							}else{
								// positionReceived is set only for a 2815 response that arrives
								// while firstResume is still true.
								if(tx == 2815 && chartView.chartState.firstResume)
									chartView.chartState.positionReceived = true;
								// The 200 ms delay hides the progress dialog after the redraw
								// posted above.
								sessionState.handlers[0].postDelayed(new Runnable(){
									public void run(){
										chartView.chartUtil.onEndDialog();
									}
								}, 200);
							}
						}
						if((sessionState != null && tx == 6102) || tx == 6103
								|| tx == 6104 || tx == 6105 || tx == 6106 || tx == 6101){
							chartView.chartState.pnfActive = true;
							RequestBuilder.OrderRequests.sendSymbolClear(false, Chart.this);
							// Timed polling: the interval is in seconds, so a refreshInterval of
							// 30 rearms idleTask after 30000 ms. Values 0 and -1 schedule nothing.
							if(refreshInterval != 0 && refreshInterval != -1 &&
									tx != 7432) sessionState.handlers[0].postDelayed(idleTask,
											1000 * refreshInterval);
							// Realtime is switched on only for interval 0 and only when it is not
							// already on; requestChartData and onPause switch it off again.
							if(!chartView.chartState.realtimeOn && refreshInterval == 0 &&
									refreshInterval != -1 &&
									sessionState.preferenceStore.isOpen()){
								chartView.chartState.realtimeOn = true;
								sessionState.preferenceStore.requestRealData(true, AppUtils.fromMiniFormat(chartView.orderSettings.symbol), Chart.this);
							}
						}
					}catch(Exception e){
						DebugLog.debug("CHART_CATCH",
								"Chart.onTrData(...).new Runnable() {...}-run : " + e);
					}
				}
			});
			// Posted even when the runnable above returns early. After 300 ms, unless
			// disconnected, applies orientation lock index 1 if the setting popup is closed, and
			// leaves the orientation unspecified if that call throws.
			if(!chartView.chartState.disconnected)sessionState.handlers[0].postDelayed(new Runnable(){
				@Override
				public void run(){
					try{
						if(!chartView.settingPopup.isShowing() && sessionState.app != null)
							sessionState.app.applyOrientationLock(Chart.this, 1);
					}catch(Exception e1){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				}
			}, 300);
		}
	}

	@Override
	public void onEvent(final int tx, final byte[] buf, final Object obj){
		super.onEvent(tx, buf, obj);
		// Unlike onResponse, codes 6101–6106 go straight to chartData.onPacket whether obj is null
		// or not.
		if(resumed2 && sessionState != null && sessionState.screenName.equals(chartScreenName))
			sessionState.handlers[0].post(new Runnable(){
				public void run(){
					try{
						if((sessionState != null && tx == 6102) || tx == 6103 || tx == 6104
								|| tx == 6105 || tx == 6106 || tx == 6101){
							chartView.chartData.onPacket(tx, buf, obj);
							if(!resumed) sessionState.handlers[0].removeCallbacks(idleTask);
							else {
								// Rearming idleTask here keeps the timed request loop going after
								// each pushed chart update; when not resumed, the loop is stopped
								// instead.
								if(refreshInterval != 0 && refreshInterval != -1 && tx != 7432)
									sessionState.handlers[0].postDelayed(idleTask, 1000 * refreshInterval);
							}
						}
					}catch(Exception e){
						DebugLog.debug("CHART_CATCH", "Chart-onPullData : "+e);
					}
				}
			});
	}

	@Override
	public void onItemSelected(View v, int type, int val, String item){
		switch(v.getId()){
		case R.id.chart_lv_normal_order_type:
			// Only selections 0 and 2 of the order type list reload the chart.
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
	    // Touches on the chart_lv_curno or chart_lv_normal list reload the chart.
	    if(id == R.id.chart_lv_curno || id == R.id.chart_lv_normal) requestChartData();
	}

	@Override
	public void onCheckChanged(View v, int val){
	}

	@Override
	public void onError(int tx, int err){
		super.onError(tx, err);
		DebugLog.debug("CHART", "Chart-onFailedTr : " + tx);
	}

	@Override
	public void onStatus(int st){
		super.onStatus(st);
		if(resumed2 && sessionState != null){
			// Statuses 300 and 200 mark realtime as off, so the next 6101–6106 response with
			// interval 0 subscribes again, and they reset the order buttons.
			if(st == 300 || st == 200){
				chartView.chartState.realtimeOn = false;
				sessionState.handlers[0].post(new Runnable(){
					public void run(){
						if(!chartView.orderDialog.dialogShown){
							chartView.orderDialog.confirmStep = 0;
						}chartView.orderDialog.resetOrderButtons();
					}
				});
			}
			// disconnected is cleared on every status and set again only for 510, which also
			// reapplies the orientation and stops the timed refresh.
			chartView.chartState.disconnected = false;
			if(st == 510){
				chartView.chartUtil.applyOrientation(sessionState.mode, sessionState.context);
				sessionState.handlers[0].removeCallbacks(idleTask);
				chartView.chartState.disconnected = true;
			}
		}
	}

	@Override
	public void onNotify(final int tx, final byte[] buf, final Object obj){
		super.onNotify(tx, buf, obj);
		// Not gated by resumed2, only by the current screen name.
		if(sessionState != null && sessionState.screenName.equals(chartScreenName))
			sessionState.handlers[0].post(new Runnable(){
				public void run(){
					try{
						// Codes 7432 and 511 are forwarded only while realtime is on and the last
						// onPacket len was exactly 3. With a null obj, onChartData ignores these
						// codes.
						if(tx == 7432 || tx == 511)
							if(sessionState != null){
								if(chartView.chartState.realtimeOn){
									if(chartView.orderSettings.extraCount == 3)
										onChartData(tx, buf, obj);
								}
							}
					}catch(Exception e){
						DebugLog.debug("CHART_CATCH", "Chart-onRealData : "+e);
					}
				}
			});
	}

	/**
	 * super is not called, so going back is entirely up to showExitDialog.
	 */
	@Override
	public void onBackPressed(){
		if(sessionState != null && sessionState.app != null)
			sessionState.app.showExitDialog(Chart.this, true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// The sensor listener is registered again on every configuration change while the keyguard
		// is not locking input.
		if(sessionState != null && sessionState.keyguardManager != null && sessionState.sensorManager != null){
			if(!sessionState.keyguardManager.inKeyguardRestrictedInputMode())
				sessionState.sensorManager.registerListener(this, sessionState.sensor, SensorManager.SENSOR_DELAY_UI);
			// Portrait finishes the screen only when no landscape orientation was requested, the
			// mode is not 1 or 3 (the ROTATION_90 and ROTATION_270 values set in onSensorChanged),
			// and the activity is neither finishing nor locked. The save and finish steps match
			// saveAndExit.
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
					&& getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					&& getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					&& sessionState.mode != 1
					&& sessionState.mode != 3
					&& !isFinishing()
					&& !sessionState.keyguardManager.inKeyguardRestrictedInputMode()){
				if(!sessionState.app.skipSave){
					SharedPreferences.Editor SettingsWriter = sessionState.chartSettings4Prefs.edit();
					boolean saveSettings = !chartView.orderSettings.symbol.equals(chartView.orderSettings.resolvedSymbol)
							|| !chartView.orderSettings.intervalLabel.equals(chartView.orderSettings.quantityText+chartView.orderSettings.unitSuffix);
					if(saveSettings){
						SettingsWriter.putString(currentNoKEY[0], chartView.orderSettings.symbol);
						if(!chartView.orderSettings.unitSuffix.equals(getText(R.string.chart_tick)))SettingsWriter.putInt(timeKEY[0], chartView.chartUtil.indexOfTime(Chart.this, chartView.orderSettings.quantityText+chartView.orderSettings.unitSuffix));
						SettingsWriter.commit();
					}
					sessionState.app.skipSave = false;
				}
				sessionState.app.chartLaunched = false;
				overridePendingTransition(0, 0);
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle b){
		super.onCreate(b);
		// The session must be initialized before the managers, the view set and the listener
		// registration below are stored in it.
		sessionState.initialize(this);
		client.retainRealRequests();
		if(INFORMATION.networkConnected) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Android requires requestWindowFeature before setContentView; called afterwards, it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chartlayout);
		sessionState.powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		sessionState.keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		chartView = findViewById(R.id.chart_view);
		// Published before orderSettings.loadChartSettings so that session-level callbacks can reach the view set.
		sessionState.chartView = chartView;
		// Settings are loaded before positions and before the view refreshes, which display what
		// was loaded.
		chartView.orderSettings.loadChartSettings();
		chartView.restoreOrderState();
		chartView.chartSettings.loadPositions();
		chartView.chartSettings.updateChartView();
		chartView.updateVisibility();
		// Registers this activity with the dispatcher singleton; onDestroy removes it again.
		listenerHub.addListener(this);
		sessionState.app.applySensorOrientation(this, true);
		sessionState.app.chartActivity = true;
		sessionState.mode = sessionState.app.getScreenOrientation(this);
		chartView.chartUtil.applyOrientation(sessionState.mode, this);
		sessionState.sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer only triggers onSensorChanged, which reads the screen rotation rather
		// than the sensor values.
		sessionState.sensor = sessionState.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		userPresentFilter = new IntentFilter();
		userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
		presentReceiver = new Chart.UserPresentReceiver();
		// On O and later the receiver is registered as not exported.
		if((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O))
			registerReceiver(presentReceiver, userPresentFilter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(presentReceiver, userPresentFilter);
	}

	/**
	 * Dialogs still showing are dismissed and handed to applyOrientationLock with their own index. Chart
	 * data is dropped only while the chart screen is current. Nulling sessionState makes every
	 * later callback skip its work.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		// The view tree is recycled before the session state is torn down below.
		AppUtils.recycleView(getWindow().getDecorView());
		listenerHub.removeListener(this);
		try{
			if(sessionState != null){
				if(sessionState.app != null){
					sessionState.app.chartActivity = false;
					if(sessionState.app.exitDialog != null){
						if(sessionState.app.exitDialog.isShowing()){
							sessionState.app.exitDialog.dismiss();
							sessionState.app.applyOrientationLock(this, 0);
						}
					}
					if(sessionState.app.noticeDialog != null){
						if(sessionState.app.noticeDialog.isShowing()){
							sessionState.app.noticeDialog.dismiss();
							sessionState.app.applyOrientationLock(this, 1);
						}
					}
					if(sessionState.app.alertDialog != null){
						if(sessionState.app.alertDialog.isShowing()){
							sessionState.app.alertDialog.dismiss();
							sessionState.app.applyOrientationLock(this, 2);
						}
					}
					if(sessionState.app.loginDialog != null){
						if(sessionState.app.loginDialog.isShowing()){
							sessionState.app.loginDialog.dismiss();
							sessionState.app.applyOrientationLock(this, 3);
						}
					}
					if(sessionState.app.permissionDialog != null){
						if(sessionState.app.permissionDialog.isShowing()){
							sessionState.app.permissionDialog.dismiss();
							sessionState.app.applyOrientationLock(this, 4);
						}
					}
					if(sessionState.app.errorDialog!= null){
						if(sessionState.app.errorDialog.isShowing()){
							sessionState.app.errorDialog.dismiss();
							sessionState.app.applyOrientationLock(this, 5);
						}
					}
				}
				if(chartView != null){
					// Chart data is cleared only while the chart screen is current in the session.
					if(sessionState.screenName.equals(chartScreenName)){
						chartView.chartData.resetState();
						chartView.chartData.clearAll();
					}
				}
				// Clearing firstData stops the first-response layout from running after teardown.
				firstData = false;
				sessionState = null;
			}
			if(presentReceiver != null){
				unregisterReceiver(presentReceiver);
				presentReceiver = null;
			}System.gc();
		}catch(Exception e){
			DebugLog.debug("CHART_CATCH", "Chart-onDestroy : "+e);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// Cleared before anything else so that callbacks arriving during the pause skip their
		// work.
		resumed2 = false;
		if(sessionState != null){
			if(chartView != null){
				chartView.chartState.pnfActive = false;
				chartView.chartState.positionReceived = false;
				// Stops the timed polling loop; onResume builds a fresh idleTask.
				sessionState.handlers[0].removeCallbacks(idleTask);
				if(chartView.chartState.realtimeOn){
					// The realtime unsubscribe is sent only if the client is open; otherwise
					// realtimeOn stays true.
					if(client.isOpen()){
						chartView.chartState.realtimeOn = false;
						client.requestRealData(false, AppUtils.fromMiniFormat(chartView.orderSettings.symbol), Chart.this);
					}
				}
			}
			if(sessionState.helper != null){
				if(sessionState.helper.isShowing()) sessionState.helper.dismiss();
			}
			if(chartView.settingPopup.keypad != null){
				if(chartView.settingPopup.keypad.isShowing()) chartView.settingPopup.keypad.dismiss();
			}
			sessionState.sensorManager.unregisterListener(this);
			// retainRealRequests runs only when the client still has requests counted.
			if(client.getRequestCount() != 0)client.retainRealRequests();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// If LauncherActivity is not ready, the activity finishes before any state is touched.
		if(!LauncherActivity.ready){
			this.finish();
			return;
		}
		final String refresh =
				((AutoUpdateSettings) AutoUpdateSettings.loadSettings(this).get(0)).autoUpdateTime;
		// Settings code to seconds: "0" gives 0 (realtime), "1" gives -1 (no refresh), "2" to "4"
		// give 5, "5" gives 10, "6" gives 30 and "7" gives 60. Any other code leaves the previous
		// value, which is 0 on first resume.
		if(refresh.equals("0")) refreshInterval = 0;
		else if(refresh.equals("1")) refreshInterval = -1;
		else if(refresh.equals("2")) refreshInterval = 5;
		else if(refresh.equals("3")) refreshInterval = 5;
		else if(refresh.equals("4")) refreshInterval = 5;
		else if(refresh.equals("5")) refreshInterval = 10;
		else if(refresh.equals("6")) refreshInterval = 30;
		else if(refresh.equals("7")) refreshInterval = 60;
		resumed2 = true;
		chartView.chartState.firstResume = true;
		if(sessionState != null && chartView != null){
			if(client.isOpen()){
				// A new idleTask is built on each resume while the client is open; it sends the
				// timed request only while resumed.
				idleTask = new Runnable(){
					public void run(){
						if(resumed){
							RequestBuilder.OrderRequests.sendCustomRequest(false, true, Chart.this,
									chartView.orderSettings.chartType, AppUtils.fromMiniFormat(chartView.orderSettings.symbol), chartView.orderSettings.rangeStart,
									chartView.orderSettings.rangeEnd, chartView.orderSettings.orderSide, chartView.orderSettings.quantityMode, chartView.orderSettings.barCount);
						}
					}
				};chartView.orderDialog.resetOrderButtons();
				// requestChartData cancels the new idleTask before sending, so polling starts only
				// after a 6101–6106 reply.
				requestChartData();
			}if(!sessionState.keyguardManager.inKeyguardRestrictedInputMode()){
				sessionState.sensorManager.registerListener(this, sessionState.sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event){
		// Runs only while the screen is on. ROTATION_0 and ROTATION_180 call saveAndExit and then
		// record modes 0 and 2; ROTATION_90 and ROTATION_270 only record modes 1 and 3, which
		// onConfigurationChanged checks.
		if(sessionState != null && sessionState.powerManager.isScreenOn()) switch(sessionState.app.getScreenOrientation(this)){
		case Surface.ROTATION_0:
			saveAndExit();
			sessionState.mode = 0;
			break;
		case Surface.ROTATION_90:
			sessionState.mode = 1;
			break;
		case Surface.ROTATION_180:
			saveAndExit();
			sessionState.mode = 2;
			break;
		case Surface.ROTATION_270:
			sessionState.mode = 3;
			break;
		}
	}
}
