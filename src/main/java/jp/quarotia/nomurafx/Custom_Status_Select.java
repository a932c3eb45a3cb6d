/*
 * Shows a list of eleven label/value rows built from two fixed string arrays, each row drawn on a
 * white item background. The screen also has a back button and five tab buttons. Every button
 * starts its target screen with no transition animation and finishes this one. Back key presses go
 * to the exit dialog on the application object. onResume closes the screen when
 * LauncherActivity.ready is false.
 */
package jp.quarotia.nomurafx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import app.model.StatusSelectItem;
import simplex.genova.macaron.app.front.LauncherActivity;

public class Custom_Status_Select extends MainActivity implements View.OnClickListener{
	StatusSelectAdapter adapter;
	ArrayList<StatusSelectItem> statusItems;
	Button[] tabButtons;
	ListView listView;
	Button backButton;
	INFORMATION information;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.client.retainRealRequests();

		if(INFORMATION.networkConnected)
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.custom_status_select);
		// The application object is cast to INFORMATION and kept for onBackPressed; a different
		// application class would throw ClassCastException here.
		this.information = (INFORMATION)getApplicationContext();

		this.tabButtons		= new Button[5];

		this.backButton = this.findViewById(R.id.custom_status_select_navi_btn_back);
		this.backButton.setOnClickListener(this);

		statusItems = new ArrayList<StatusSelectItem>();
		// The adapter wraps statusItems itself, so rows added before setAdapter show without a notify
		// call.
		adapter = new StatusSelectAdapter(this, R.layout.custom_status_select_item, statusItems);
		listView = findViewById(R.id.custom_status_select_list);

		String[] title = {"ご氏名","Webメールアドレス","携帯メールアドレス","口座開設日","最終注文日時","最終約定日時","最終入金日時","最終出金日時",
							"契約締結前交付書面交付日","約諾書交付日","約款交付日"};
		String[] desc = {"テス トその12","sample.user@mail.example","-","2010-07-01","2010-11-18 11:16:39","2010-11-18 11:15:09",
							"2010-11-02 11:09:00","2010-11-17 12:31:35","2010-07-26 15:15:01","2010-11-12 10:43:01","2010-11-12 10:43:02"};

		// Rows pair title[i] with desc[i]: a title without a matching description is skipped and
		// extra descriptions are ignored, so with 11 titles and 11 descriptions all 11 rows are
		// added, and with 10 descriptions the last title would be dropped.
		for(int i=0; i<title.length;i++){
			if(i<desc.length){
				this.statusItems.add(new StatusSelectItem(R.drawable.bg_list_item_white, title[i], desc[i]));
			}
		}
		// The adapter is attached only after the list is filled.
		this.listView.setAdapter(this.adapter);

		this.tabButtons[0] = this.findViewById(R.id.custom_status_select_tab_bar_btn_sise_new);
		this.tabButtons[1] = this.findViewById(R.id.custom_status_select_tab_bar_btn_chart);
		this.tabButtons[2] = this.findViewById(R.id.custom_status_select_tab_bar_btn_close_open);
		this.tabButtons[3] = this.findViewById(R.id.custom_status_select_tab_bar_btn_news);
		this.tabButtons[4] = this.findViewById(R.id.custom_status_select_tab_bar_btn_menu);

		// All five tab ids must be present in this layout, or setOnClickListener throws
		// NullPointerException.
		for (int i=0; i < this.tabButtons.length; i++)
			this.tabButtons[i].setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only this field is cleared; the adapter keeps its own reference to the same list object.
		this.statusItems			= null;

		System.gc();
	}

	@Override
	public void onClick(View v) {
		// Same pattern as the other screens: start the target, suppress the animation, finish;
		// back and menu both lead to Main_Menu.
		switch (v.getId()) {
		case R.id.custom_status_select_navi_btn_back:
			this.startActivity(new Intent(this, Main_Menu.class));
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.custom_status_select_tab_bar_btn_sise_new:
			this.startActivity(new Intent(this, Main_Sise.class));
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.custom_status_select_tab_bar_btn_chart:
			this.startActivity(new Intent(this, Main_Chart.class));
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.custom_status_select_tab_bar_btn_close_open:
			this.startActivity(new Intent(this, Position_Select.class));
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.custom_status_select_tab_bar_btn_news:
			this.startActivity(new Intent(this, Main_News.class));
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.custom_status_select_tab_bar_btn_menu:
			this.startActivity(new Intent(this, Main_Menu.class));
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Goes through the application object kept in onCreate, with the same false argument the
		// other screens pass.
		this.information.showExitDialog(this, false);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The screen closes itself if the static launcher flag is false when it resumes.
		if (LauncherActivity.ready == false) {
			this.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
