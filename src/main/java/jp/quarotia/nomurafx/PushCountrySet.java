/*
 * Country picker for push settings, started for a result by the settings screen. onCreate fills a
 * PushCountryAdapter from the intent's push_set_country list, or from storage when that extra is
 * absent. btnBack returns the adapter's list under the same key. Bottom tabs finish with a TABEXIT
 * result and then start their screen. The back key's exit dialog finishes with an EXIT result, and
 * the caller acts on these extras in onActivityResult.
 */
package jp.quarotia.nomurafx;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import app.ui.PushUtils;

import java.util.ArrayList;

public class PushCountrySet extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Holds the countries shown and edited; its list is what btnBack hands back to the caller.
	 */
	PushCountryAdapter countryAdapter;
	ListView countryList;
	Button[] menuButtons;

	/**
	 * Returns an EXIT result, on which the settings screen calls appInfo.exitApp.
	 */
	private void finishWithExit(boolean exit) {
		Intent intent = new Intent();
		intent.putExtra("EXIT", true);
		setResult(RESULT_OK, intent);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:

				// The returned list replaces the caller's unsaved countries; it is stored only
				// when the caller saves.
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("push_set_country", countryAdapter.getCountries());
				setResult(RESULT_OK, intent);
				overridePendingTransition(0, 0);
				finish();
				break;


			// 하단 메뉴 클릭 시 해당 화면으로 이동
			case R.id.btnSiseNew: {
				Intent intentSiseNew = new Intent(this, Main_Sise.class);
				// The result is set before finish so the caller receives TABEXIT and finishes as
				// well. CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target in the
				// task and clears the activities above it.
				intentSiseNew.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intentSiseNew.putExtra("TABEXIT", true);
				setResult(RESULT_OK, intentSiseNew);
				finish();
				startActivity(intentSiseNew);
				overridePendingTransition(0, 0);
			}
			break;
			case R.id.btnChart:
				Intent intentChart = new Intent(this, Main_Chart.class);
				intentChart.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intentChart.putExtra("TABEXIT", true);
				setResult(RESULT_OK, intentChart);
				finish();
				startActivity(intentChart);

				overridePendingTransition(0, 0);
				break;
			case R.id.btnCloseOpen:
				Intent intentCloseOpen = new Intent(this, Position_Select.class);
				intentCloseOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intentCloseOpen.putExtra("TABEXIT", true);
				setResult(RESULT_OK, intentCloseOpen);
				finish();
				startActivity(intentCloseOpen);
				overridePendingTransition(0, 0);
				break;
			case R.id.btnNews:
				Intent intentNews = new Intent(this, Main_News.class);
				intentNews.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intentNews.putExtra("TABEXIT", true);
				setResult(RESULT_OK, intentNews);
				finish();
				startActivity(intentNews);

				overridePendingTransition(0, 0);
				break;
			case R.id.btnMenu:
				Intent intentMenu = new Intent(this, Main_Menu.class);
				intentMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				intentMenu.putExtra("TABEXIT", true);
				setResult(RESULT_OK, intentMenu);
				finish();
				startActivity(intentMenu);
				overridePendingTransition(0, 0);
				break;

		}
	}
	// 모바일 단말기가 가로방향으로 변경될 경우 Chart 화면으로 자동 전환하기 위한 Callback
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape starts the chart screen on top without finishing the picker.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Intent intentChart = new Intent(this, Chart.class);
			startActivity(intentChart);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the screen on when enabled

		if(INFORMATION.networkConnected) {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.push_country_set);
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

		for (int i = 0; i < menuButtons.length; i++) {
			menuButtons[i].setOnClickListener(this);
		}

		// 통화 목록 테이블

		countryList = findViewById(R.id.list);
		countryList.setOnItemClickListener(this);

		countryAdapter = new PushCountryAdapter();
		Intent intent = getIntent();
		// A list from the caller takes priority so unsaved choices carry over; the stored list is
		// only the fallback.
		if(intent.hasExtra("push_set_country")){
			ArrayList countryList = intent.getParcelableArrayListExtra("push_set_country");
			countryAdapter.setCountries(countryList);
		}
		else{
			ArrayList savedCountryList = PushUtils.getCountryList(this);
			countryAdapter.setCountries(savedCountryList);
		}
		countryList.setAdapter(countryAdapter);
	}

	@Override
	public void onBackPressed() {
		// When the exit dialog calls back, finishWithExit returns an EXIT result to the settings
		// screen.
		appInfo.showExitDialogWithCallback(this, false, exit -> finishWithExit(exit));
	}

	// Activity 종료 시 호출
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	// Activity 재개 시 호출
	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
