/*
 * Push-notification settings screen. onCreate loads each stored option and the country list into
 * the shared PushSettings object and mirrors them onto the toggles. Toggle changes update that
 * object in memory only. Save copies its values and posts savePushSettings, which shows a loading
 * dialog and sends the request. A non-null response with tag 8305 runs applySettingsAndExit, which
 * stores every option, refreshes topic subscriptions and returns to the menu. appInfo.visibleFlag
 * gates onClick: it is cleared while a save is pending and set again by onPacket, onError or a
 * failed send.
 */
package jp.quarotia.nomurafx;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import app.model.PushSettings;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.PushUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PushAlarmSet extends MainActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Bottom menu buttons, filled in onCreate; the array is used only to attach this activity as
	 * their click listener.
	 */
	Button[] menuButtons;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. The two
	 * values must differ so the two child screens' results can be told apart.
	 */
	int countryRequestCode = 1515;
	int notificationRequestCode = 1516;
	/**
	 * Working copy of all push options. Toggles edit it, Save reads it and applySettingsAndExit
	 * stores it, so leaving the screen any other way drops unsaved changes.
	 */
	PushSettings settings = new PushSettings();

	/**
	 * One toggle per option, each mapped to one PushSettings property in onCheckedChanged;
	 * agreementToggle drives the execution flag.
	 */
	ToggleButton priceToggle;
	ToggleButton announceToggle;
	ToggleButton resultToggle;
	ToggleButton highToggle;
	ToggleButton midToggle;
	ToggleButton lowToggle;
	ToggleButton informationToggle;
	ToggleButton agreementToggle;
	ToggleButton preAlertToggle;
	ToggleButton alertToggle;
	ToggleButton lossCutToggle;

	/**
	 * Runs on the handler after Save. It locks portrait, clears visibleFlag so onClick ignores
	 * taps, and replaces any showing loading dialog with a new one before sending every flag and
	 * the country codes. On a failed send, the catch closes the dialog, reapplies the orientation
	 * lock and re-enables clicks. On success, the dialog stays open until applySettingsAndExit
	 * closes it.
	 */
	private void savePushSettings(String strToken, boolean price, boolean announce, boolean result,
								  boolean high, boolean mid, boolean low, boolean information,
								  boolean agreement, boolean preAlert, boolean alert, boolean lossCut,
								  String[] iList)
	{
		// Fix orientation to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try
		{
			// Closes a dialog left from an earlier attempt so that only one loading dialog is on
			// screen.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				removeDialog(9);
			}
			appInfo.visibleFlag = false;
			loadingDialog = DialogHelper.showLoadingDialog(context, null);
			loadingDialog.show();

			// sendSettingsRequest swallows its exceptions and returns false, which is rethrown
			// here so the dialog closes and clicks come back.
			if (!PushUtils.sendSettingsRequest(this, strToken, price, announce, result,
					high, mid, low, information, agreement,
					preAlert, alert, lossCut, iList))
				throw new Exception("8305 not sent");
		} catch (Exception e)
		{
			DebugLog.printStackTrace(e);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				removeDialog(9);
			}
			appInfo.applyOrientationLock(this, 1);
			enableClicks();
		}
	}
	
	/**
	 * Posts to the UI thread. Any packet sets visibleFlag again so taps work. Error codes of 100
	 * or more are logged along with the payload decoded as UTF-8.
	 */
	@Override
	public void onPacket(int nTag, int nErrCode, byte[] byteMsgData)
	{
		super.onPacket(nTag, nErrCode, byteMsgData);
		
		handler.post(() -> {
			appInfo.visibleFlag = true;

			String msg = new String(byteMsgData, StandardCharsets.UTF_8);
			if(nErrCode >= 100){
				DebugLog.error("Error","8301 (nErrCode): "+nErrCode);
				DebugLog.error("Error","8301 (byteMsgData): "+msg);
			}
		});
	}

	/**
	 * Only a non-null response with tag 8305 completes the save; every other tag is left to the
	 * superclass alone.
	 */
	@Override
	public void onResponse(int nTag, byte[] byteMsgData, Object objData){
		super.onResponse(nTag, byteMsgData, objData);

		if( byteMsgData!=null && nTag == 8305 ){
			handler.post(() -> applySettingsAndExit());
		}
	}

	/**
	 * Stores each flag under the same key onCreate reads, so the next visit shows the saved state.
	 * The three topic flags go through saveBooleanPref and the rest through saveBooleanSetting.
	 */
	private void applySettingsAndExit()
	{
		PushUtils.saveBooleanSetting(PushAlarmSet.this, "setting_market_fluctuation", settings.isMarketFluctuation());
		PushUtils.saveBooleanSetting(PushAlarmSet.this, "setting_indicator_notice", settings.isIndicatorNotice());
		PushUtils.saveBooleanSetting(PushAlarmSet.this, "setting_indicator_result", settings.isIndicatorResult());
		PushUtils.saveBooleanPref(PushAlarmSet.this, "setting_indicator_topic_high", settings.isTopicHigh());
		PushUtils.saveBooleanPref(PushAlarmSet.this, "setting_indicator_topic_mid", settings.isTopicMid());
		PushUtils.saveBooleanPref(PushAlarmSet.this, "setting_indicator_topic_low", settings.isTopicLow());
		PushUtils.saveBooleanSetting(PushAlarmSet.this, "settings_information", settings.isInformation());
		PushUtils.saveBooleanSetting(PushAlarmSet.this, "setting_execution", settings.isExecution());
		PushUtils.saveBooleanSetting(PushAlarmSet.this, "setting_preAlert", settings.isPreAlert());
		PushUtils.saveBooleanSetting(PushAlarmSet.this, "setting_alert", settings.isAlert());
		PushUtils.saveBooleanSetting(PushAlarmSet.this, "setting_losscut", settings.isLossCut());
		try
		{
			// Country codes are stored as one comma-joined string, so ["X","Y"] becomes "X,Y". A
			// failure here is only logged, and subscriptions and navigation still run.
			PushUtils.saveIndicatorList(PushAlarmSet.this, String.join(",", settings.getCountryCodes()));
		} catch (Exception ex)
		{
			DebugLog.printStackTrace(ex);
		}

		// Обновляем подписки на топики
		if (settings.isIndicatorNotice() || settings.isIndicatorResult() ||
			settings.isTopicHigh() || settings.isTopicMid() || settings.isTopicLow() ||
			settings.isInformation() || settings.isExecution() ||
			settings.isPreAlert() || settings.isAlert() || settings.isLossCut())
		{
			// Reached when at least one of the ten flags tested above is on. Market fluctuation is
			// not among them, so with only that flag on the code takes the unsubscribe branch.
			PushUtils.subscribeIndicatorTopics(PushAlarmSet.this, null);
		} else
		{
			PushUtils.unsubscribeIndicatorTopics(PushAlarmSet.this,true);
		}

		// Restore orientation setting
		appInfo.applyOrientationLock(this, 1);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			removeDialog(9);
		}
		// Goes back to the menu with Menu_VF_No "1", the same extra btnBack sends, and finishes
		// this screen.
		Intent intent = new Intent(PushAlarmSet.this, Main_Menu.class);
	    intent.putExtra("Menu_VF_No", "1"); 
	    startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onError(int nErrCode , int nMsgId )
	{
		super.onError( nErrCode , nMsgId );
		// A failed request posts enableClicks so the screen takes taps again.
		handler.post(() -> enableClicks());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// For the country picker, a returned list replaces the countries in settings but is not
		// stored until Save succeeds. EXIT closes the app, and TABEXIT finishes this screen
		// because the picker has already started the chosen tab. From the notification screen,
		// only EXIT or TABEXIT is handled.
		super.onActivityResult(requestCode, resultCode, data);
		// 통화선택 화면 결과 처리
		if (requestCode == countryRequestCode)
		{
			if (resultCode == RESULT_OK)
			{
				if (data.hasExtra("push_set_country"))
				{
					ArrayList countries = data.getParcelableArrayListExtra("push_set_country");
					settings.setCountries(countries);
				} else if (data.hasExtra("EXIT"))
				{
					appInfo.exitApp(this);
				} else if (data.hasExtra("TABEXIT"))
				{
					finish();
				}
			}
		}
		//알림설정 화면 결과 처리
		else if (requestCode == notificationRequestCode)
		{
			if (resultCode == RESULT_OK && data.hasExtra("EXIT"))
			{
				appInfo.exitApp(this);
			} else if (resultCode == RESULT_OK && data.hasExtra("TABEXIT"))
			{
				finish();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Changes only the in-memory settings; nothing is stored until a save response arrives.
		if (buttonView == priceToggle){
			// Toggle(On/Off) 버튼 클릭 이벤트 처리
			settings.setMarketFluctuation(isChecked);
		} else if (buttonView == announceToggle){
			settings.setIndicatorNotice(isChecked);
		}else if (buttonView == resultToggle){
			settings.setIndicatorResult(isChecked);
		}else if (buttonView == highToggle){
			settings.setTopicHigh(isChecked);
		}else if (buttonView == midToggle){
			settings.setTopicMid(isChecked);
		}else if (buttonView == lowToggle){
			settings.setTopicLow(isChecked);
		}else if (buttonView == informationToggle){
			settings.setInformation(isChecked);
		}else if (buttonView == agreementToggle){
			settings.setExecution(isChecked);
		}else if (buttonView == preAlertToggle){
			settings.setPreAlert(isChecked);
		}else if (buttonView == alertToggle){
			settings.setAlert(isChecked);
		}else if(buttonView == lossCutToggle){
			settings.setLossCut(isChecked);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Every tap is ignored while visibleFlag is false, which is the case from savePushSettings
		// until a packet, error or failed send.
		if (appInfo.visibleFlag)
		{
			switch (v.getId())
			{
				// 하단 메뉴 클릭 시 해당 화면으로 이동
				case R.id.btnSiseNew :
				{
					// Each bottom tab starts its screen with no animation and finishes this one,
					// discarding unsaved toggle changes.
					Intent intentSiseNew = new Intent(PushAlarmSet.this, Main_Sise.class);
					startActivity(intentSiseNew);
					overridePendingTransition(0, 0);
					finish();
				}
				break;
				case R.id.btnChart :
				{
					Intent intentChart = new Intent(PushAlarmSet.this, Main_Chart.class);
					startActivity(intentChart);
					overridePendingTransition(0, 0);
					finish();
				}
				break;
				case R.id.btnCloseOpen :
				{
					Intent intentCloseOpen = new Intent(PushAlarmSet.this, Position_Select.class);
					startActivity(intentCloseOpen);
					overridePendingTransition(0, 0);
					finish();
				}
				break;
				case R.id.btnNews :
				{
					Intent intentNews = new Intent(PushAlarmSet.this, Main_News.class);
					startActivity(intentNews);
					overridePendingTransition(0, 0);
					finish();
				}
				break;
				case R.id.btnMenu :
				{
					Intent intentMenu = new Intent(PushAlarmSet.this, Main_Menu.class);
					startActivity(intentMenu);
					overridePendingTransition(0, 0);
					finish();
				}
				break;
				
				case R.id.llNotification:
					// 시세변동 알림 설정 화면으로 이동
					Intent intentNotification = new Intent(PushAlarmSet.this, PushSiseChangeSet.class);
					overridePendingTransition(0, 0);
					// The notification screen's result is routed back through
					// notificationRequestCode in onActivityResult.
					startActivityForResult(intentNotification, notificationRequestCode);
					break;
				case R.id.llCountry:
					// 통화선택 화면으로 이동하며 현재 선택된 통화 목록 전달
					Intent intentCountry = new Intent(PushAlarmSet.this, PushCountrySet.class);
					// Passes the current, possibly unsaved, country list so the picker starts from
					// it. The picker returns its edited list under the same key.
					intentCountry.putParcelableArrayListExtra("push_set_country", settings.getCountries());
					overridePendingTransition(0, 0);
					startActivityForResult(intentCountry, countryRequestCode);
					break;
				case R.id.btnSave://저장 버튼 클릭
					// Save does nothing while the client connection is closed. Values are copied
					// into locals before posting, so the request uses the state at tap time.
					if (client.isOpen()) {
						String token = settings.getPushToken();
						boolean marketFluctuation = settings.isMarketFluctuation();
						boolean notice = settings.isIndicatorNotice();
						boolean result = settings.isIndicatorResult();
						boolean topicHigh = settings.isTopicHigh();
						boolean topicMid = settings.isTopicMid();
						boolean topicLow = settings.isTopicLow();
						boolean information = settings.isInformation();
						boolean execution = settings.isExecution();
						boolean preAlert = settings.isPreAlert();
						boolean alert = settings.isAlert();
						boolean lossCut = settings.isLossCut();
						String[] countryCodes = settings.getCountryCodes();

						handler.post(() -> {
							savePushSettings(token, marketFluctuation, notice, result,
											topicHigh, topicMid, topicLow, information,
											execution, preAlert, alert, lossCut, countryCodes);
						});
					}
					break;
				case R.id.btnBack:
				{	// 뒤로가기 버튼 클릭 시 메뉴 화면으로 이동
					Intent intent = new Intent(PushAlarmSet.this, Main_Menu.class);
				    intent.putExtra("Menu_VF_No", "1");
				    startActivity(intent);
				    overridePendingTransition(0, 0);
				    finish();
				}break;
			}
		}
	}

	// 모바일 단말기가 가로방향으로 변경될 경우 Chart 화면으로 자동 전환하기 위한 Callback
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
    	// Landscape starts the chart screen on top without finishing this one, so this screen
    	// stays in the back stack.
    	super.onConfigurationChanged(newConfig);
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
    	{
    		Intent intentChart = new Intent(this, Chart.class);
			startActivity(intentChart);
			overridePendingTransition(0, 0);
    	}
	}

	// Activity 초기화 시 호출 (UI 컴포넌트 및 데이터 바인딩)
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Keep the screen on when enabled

		if(INFORMATION.networkConnected) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	}

		// Portrait is requested before the layout is inflated; applySensorOrientation then applies
		// the app's sensor setting.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.push_alarm_set);
		appInfo.applySensorOrientation(this, true);

		// 상단영역
		findViewById(R.id.btnBack).setOnClickListener(this);

		// 하단영역
		menuButtons = new Button[5];
		menuButtons[0] = findViewById(R.id.btnSiseNew);
		menuButtons[1] = findViewById(R.id.btnChart);
		menuButtons[2] = findViewById(R.id.btnCloseOpen);
		menuButtons[3] = findViewById(R.id.btnNews);
		menuButtons[4] = findViewById(R.id.btnMenu);
		
		for(int i=0;i<menuButtons.length;i++){
			menuButtons[i].setOnClickListener(this);
		}

		// 알림 설정 항목 Toggle 버튼 참조 획득
		priceToggle = findViewById(R.id.tbPrice);
		announceToggle = findViewById(R.id.tbAnnounce);
		resultToggle = findViewById(R.id.tbResult);
		highToggle = findViewById(R.id.tbHigh);
		midToggle = findViewById(R.id.tbMid);
		lowToggle = findViewById(R.id.tbLow);
		informationToggle = findViewById(R.id.tbInformation);
		agreementToggle = findViewById(R.id.tbAgreement);
		preAlertToggle = findViewById(R.id.tbPreAlert);
		alertToggle = findViewById(R.id.tbAlert);
		lossCutToggle = findViewById(R.id.tbLossCut);
		// 리스너 등록
		findViewById(R.id.llNotification).setOnClickListener(this);
		findViewById(R.id.llCountry).setOnClickListener(this);
		// 설정값 저장 버튼(checked)
		findViewById(R.id.btnSave).setOnClickListener(this);
				
		// 최종 저장된 설정값 토글 버튼에 반영
		settings.setPushToken(PushUtils.getPushToken(this));
		// 시세변동(Market fluctuation)
		settings.setMarketFluctuation(PushUtils.getBooleanPref(this, "setting_market_fluctuation", false));
		// 경제지표 발표(Announced News Indicators)
		settings.setIndicatorNotice(PushUtils.getBooleanPref(this, "setting_indicator_notice", true));
		// 경제지표 결과 (Indicators Result)
		settings.setIndicatorResult(PushUtils.getBooleanPref(this, "setting_indicator_result", true));
		// 중대
		settings.setTopicHigh(PushUtils.getBooleanPref(this, "setting_indicator_topic_high", true));
		// 중
		settings.setTopicMid(PushUtils.getBooleanPref(this, "setting_indicator_topic_mid", false));
		// 소
		settings.setTopicLow(PushUtils.getBooleanPref(this, "setting_indicator_topic_low", false));
		// 정보
		settings.setInformation(PushUtils.getBooleanPref(this, "settings_information", true));
		// 체결
		settings.setExecution(PushUtils.getBooleanPref(this, "setting_execution", true));
		// 사전 Alert
		settings.setPreAlert(PushUtils.getBooleanPref(this, "setting_preAlert", true));
		// Alert
		settings.setAlert(PushUtils.getBooleanPref(this, "setting_alert", true));
		// Loss Cut
		settings.setLossCut(PushUtils.getBooleanPref(this, "setting_losscut", true));
		
		// 초기값 셋팅
		priceToggle.setChecked(settings.isMarketFluctuation());
		announceToggle.setChecked(settings.isIndicatorNotice());
		resultToggle.setChecked(settings.isIndicatorResult());
		highToggle.setChecked(settings.isTopicHigh());
		midToggle.setChecked(settings.isTopicMid());
		lowToggle.setChecked(settings.isTopicLow());

		// Countries come from storage here, and a result from the picker may replace them later.
		settings.setCountries(PushUtils.getCountryList(this));

		informationToggle.setChecked(settings.isInformation());
		agreementToggle.setChecked(settings.isExecution());
		preAlertToggle.setChecked(settings.isPreAlert());
		alertToggle.setChecked(settings.isAlert());
		lossCutToggle.setChecked(settings.isLossCut());

		// Toggle 버튼 변경 이벤트 리스너 등록
		priceToggle.setOnCheckedChangeListener(this);
		// Listeners are attached only after the initial setChecked calls, so loading stored values
		// does not pass through onCheckedChanged.
		announceToggle.setOnCheckedChangeListener(this);
		resultToggle.setOnCheckedChangeListener(this);
		highToggle.setOnCheckedChangeListener(this);
		midToggle.setOnCheckedChangeListener(this);
		lowToggle.setOnCheckedChangeListener(this);
		informationToggle.setOnCheckedChangeListener(this);
		agreementToggle.setOnCheckedChangeListener(this);
		preAlertToggle.setOnCheckedChangeListener(this);
		alertToggle.setOnCheckedChangeListener(this);
		lossCutToggle.setOnCheckedChangeListener(this);
	}

	/**
	 * Sets visibleFlag back to true so onClick handles taps again.
	 */
	private void enableClicks()
	{
		try
		{
			appInfo.visibleFlag = true;
		} catch (Exception e) { }
	}

	@Override
	public void onBackPressed()
	{
		// The back key shows the app's exit dialog instead of leaving, unlike btnBack, which goes
		// to the menu.
		appInfo.showExitDialog(this, false);
	}

	// Activity 종료 시 호출
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}

	// Activity 재개 시 호출
	@Override
	protected void onResume()
	{
		super.onResume();
	}

}
