/*
 * Runs the auto-update settings screen: a ViewFlipper whose first page shows the chosen update
 * interval and a drag-sortable list of currency rows, and whose second page lists every interval
 * in the arrAutoUpdate array. onCreate loads the stored settings into updateSettings, drop
 * reorders them, resetDefaults swaps in the default currency list, and onItemClick writes the
 * picked interval back into autoUpdateTimeText. The Set button then either clears the
 * SPF_AUTO_UPDATE preferences or saves the rows and the interval index, and opens the quote screen
 * that matches the login state, as Back does on the first page. The editState flag, also handed to
 * the list adapter, decides between clearing and saving.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import app.model.AutoUpdateSettings;
import app.model.QuoteFormatter;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.NormalListAdapter;
import jp.quarotia.lib.draglistview.DragSortListView;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * 設定画面
 */
public class Main_Sise_Set extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		DragSortListView.DropListener
{
	TextView titleText;
	/**
	 * Index 0 is the Back button and index 1 the Default button; index 1 is hidden while the
	 * interval page is shown.
	 */
	Button naviButtons[];
	LinearLayout tabBar4;
	LinearLayout tabBar5;
	/**
	 * Indexes 0 to 4 belong to the logged-in bar tabBar5 and indexes 5 to 8 to tabBar4; each tab
	 * handler in onClick checks the login state again before it navigates.
	 */
	Button tabButtons[];

	// 自動更新設定用
	ViewFlipper viewFlipper;
	/**
	 * Tapping this row opens the interval page of the flipper.
	 */
	LinearLayout autoUpdateLayout;
	TextView autoUpdateTimeText;
	Button setButton;
	/**
	 * Rows shown by dragAdapter; drop reorders this list in place, and Set reads it back in
	 * on-screen order.
	 */
	ArrayList<AutoUpdateSettings> updateSettings;
	DragSortListView dragListView;
	OrderSetAdapter dragAdapter;
	/**
	 * Row taken out by the latest drop before it is put back at its new index.
	 */
	AutoUpdateSettings movedItem;
	ArrayList<SelectItem> selectItems;
	ListView selectListView;
	NormalListAdapter selectAdapter;

	Intent sourceIntent;
	Intent nextIntent;

	/**
	 * Settings as loaded in onCreate; the first element supplies the interval index and the row
	 * count, which are used both on load and on save.
	 */
	ArrayList<AutoUpdateSettings> savedItems;

	/**
	 * In this class it becomes true only in resetDefaults, and it turns false again on a drop or
	 * an interval pick; while it is true, Set clears the stored preferences instead of saving.
	 */
	ToggleFlag editState;

	/**
	 * Debounce guard: it is cleared on a tap and restored by a handler post 1000 ms later, so
	 * further taps on the interval row or the interval list within that second are ignored.
	 */
	boolean clickEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		client.setContext(this);

		// Keeps the screen on only when the network was reported connected at creation time.
		if (INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main_sise_set);

		// Created before the adapter, so the adapter receives the same instance that onClick and
		// drop later change.
		editState = new ToggleFlag();
		editState.enabled = false;
		appInfo.applySensorOrientation(this, false);

		viewFlipper = findViewById(R.id.main_sise_set_vf);

		updateSettings = new ArrayList<AutoUpdateSettings>();
		// The adapter is bound to updateSettings, so later edits to that list only need
		// notifyDataSetChanged.
		dragAdapter = new OrderSetAdapter(this, R.layout.main_sise_set_item, updateSettings, appInfo, handler, editState);
		dragListView = findViewById(R.id.main_sise_set_list);
		dragListView.setDropListener(this);

		selectItems = new ArrayList<SelectItem>();
		selectAdapter = new NormalListAdapter(this, R.layout.select_normal_item, selectItems);
		selectListView = findViewById(R.id.main_sise_set_lv_auto_update_time_set);
		selectListView.setAdapter(selectAdapter);
		selectListView.setOnItemClickListener(this);

		titleText = findViewById(R.id.main_sise_set_navi_tv_title);
		titleText.setText(getText(R.string.setting_screen));

		naviButtons = new Button[2];
		tabButtons = new Button[9];
		tabBar4 = findViewById(R.id.main_sise_set_tab_bar_4);
		tabBar5 = findViewById(R.id.main_sise_set_tab_bar_5);
		naviButtons[0] = findViewById(R.id.main_sise_set_navi_btn_back);
		naviButtons[1] = findViewById(R.id.main_sise_set_navi_btn_default);
		for (int i = 0; i < naviButtons.length; i++)
		{
			naviButtons[i].setOnClickListener(this);
		}
		tabButtons[0] = findViewById(R.id.main_sise_set_tab_bar_5_btn_sise_new);
		tabButtons[1] = findViewById(R.id.main_sise_set_tab_bar_5_btn_chart);
		tabButtons[2] = findViewById(R.id.main_sise_set_tab_bar_5_btn_close_open);
		tabButtons[3] = findViewById(R.id.main_sise_set_tab_bar_5_btn_news);
		tabButtons[4] = findViewById(R.id.main_sise_set_tab_bar_5_btn_menu);
		tabButtons[5] = findViewById(R.id.main_sise_set_tab_bar_4_btn_login);
		tabButtons[6] = findViewById(R.id.main_sise_set_tab_bar_4_btn_sise);
		tabButtons[7] = findViewById(R.id.main_sise_set_tab_bar_4_btn_chart);
		tabButtons[8] = findViewById(R.id.main_sise_set_tab_bar_4_btn_news);
		for (int i = 0; i < tabButtons.length; i++)
		{
			tabButtons[i].setOnClickListener(this);
		}
		if (appInfo.isLoggedIn())
		{
			tabBar4.setVisibility(View.GONE);
			tabBar5.setVisibility(View.VISIBLE);
		}
		else
		{
			tabBar4.setVisibility(View.VISIBLE);
			tabBar5.setVisibility(View.GONE);
		}

		autoUpdateLayout = findViewById(R.id.main_sise_set_ll_auto_update_time);
		autoUpdateLayout.setOnClickListener(this);
		autoUpdateTimeText = findViewById(R.id.main_sise_set_txt_auto_update_time);
		setButton = findViewById(R.id.main_sise_set_btn_set);
		setButton.setOnClickListener(this);

		// Kept so that navigation can forward its CHOICE_TAB_TO_SET extra; that extra must be
		// present, because get(...).toString() on a missing key would throw.
		sourceIntent = getIntent();
		appInfo.loginDialog = null;

		updateSettings.clear();
		// loadSettings must return at least one element, because the first one is read at once;
		// its autoUpdateTime is parsed as an index into arrAutoUpdate, so "2" shows the third
		// interval label.
		savedItems = AutoUpdateSettings.loadSettings(this);
		String autoUpdateTimeString = getResources().getStringArray(R.array.arrAutoUpdate)[Integer
				.parseInt(savedItems.get(0).autoUpdateTime)];
		autoUpdateTimeText.setText(autoUpdateTimeString);

		// The first element's count sets how many rows are built; rows are taken from savedItems
		// in stored order, each with its flag image, the short code form and its saved check state
		// parsed from a string.
		String[] currencies = new String[savedItems.get(0).count];
		boolean[] choices = new boolean[savedItems.get(0).count];
		for (int i = 0; i < currencies.length; i++)
		{
			currencies[i] = savedItems.get(i).currencyCode;
			choices[i] = Boolean.parseBoolean(savedItems.get(i).saveEnabled);
			updateSettings.add(new AutoUpdateSettings(-1, QuoteFormatter.getFlagResourceId(this, "img_", currencies[i]),
					AppUtils.toMiniFormat(currencies[i]), choices[i], ""));
		}

		// Set after the rows are filled, so the list first draws the loaded settings.
		dragListView.setAdapter(dragAdapter);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops the view and list references and recycles the root layout's views before it
		// requests garbage collection.
		titleText = null;
		naviButtons = null;
		tabBar4 = null;
		tabBar5 = null;
		tabButtons = null;
		viewFlipper = null;
		autoUpdateLayout = null;
		autoUpdateTimeText = null;
		setButton = null;
		updateSettings = null;
		dragListView = null;
		dragAdapter = null;
		movedItem = null;
		selectItems = null;
		selectListView = null;
		selectAdapter = null;
		sourceIntent = null;
		nextIntent = null;
		AppUtils.recycleView(findViewById(R.id.main_sise_set_rl));
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (clickEnabled)
		{
			// Picking an interval cancels a pending default reset, so Set will save instead of
			// clearing.
			editState.enabled = false;
			clickEnabled = false;
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					clickEnabled = true;
				}
			}, 1000);
			titleText.setText(getText(R.string.setting_screen));
			// position indexes arrAutoUpdate directly because the interval-row handler in onClick
			// builds selectItems with one entry per array element, in array order.
			autoUpdateTimeText.setText(getResources().getStringArray(R.array.arrAutoUpdate)[position]);
			// Slides back to the first page and shows the Default button again, which was hidden
			// when the interval page opened.
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			viewFlipper.setDisplayedChild(0);
			naviButtons[1].setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Closes this screen whenever the launcher has not flagged itself ready.
		if (!LauncherActivity.ready) finish();
	}

	@Override
	public void onBackPressed()
	{
		// The hardware Back key shows the exit dialog instead of following the navi Back button's
		// flow.
		appInfo.showExitDialog(this, false);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	private void resetDefaults()
	{
		// 設定初期値に戻す
		editState.enabled = true;
		// Index 4 of arrAutoUpdate is used as the default interval; nothing is persisted here, so
		// only the view and updateSettings change until Set is pressed.
		String defaultTimeString = getResources().getStringArray(R.array.arrAutoUpdate)[4];
		autoUpdateTimeText.setText(defaultTimeString);
		updateSettings.clear();
		// Every default currency row starts checked, and the number of rows follows the default
		// array rather than the loaded count.
		String[] defaultCurrencies = AppUtils.getBranchNameArray(context, false);
		for (int i = 0; i < defaultCurrencies.length; i++)
		{
			updateSettings.add(new AutoUpdateSettings(-1, QuoteFormatter.getFlagResourceId(this, "img_", defaultCurrencies[i]),
					AppUtils.toMiniFormat(defaultCurrencies[i]), true, ""));
		}
		dragAdapter.notifyDataSetChanged();
	}

	@Override
	public void drop(int from, int to)
	{
		// Any reorder cancels a pending default reset, so Set saves the new order.
		editState.enabled = false;
		// Remove-then-insert moves one row: from 0 to 2 on [A,B,C,D] gives [B,C,A,D], because to
		// is applied after the removal.
		movedItem = updateSettings.remove(from);
		updateSettings.add(to, movedItem);
		dragAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		// Views are dispatched by id; each navigation below starts with no transition animation
		// and finishes this activity.
		switch (v.getId())
		{
			case R.id.main_sise_set_navi_btn_back:
				// On the first flipper page Back leaves for the quote screen that matches the
				// login state; on the interval page it only slides back and leaves the displayed
				// interval as it was.
				if (appInfo.isLoggedIn())
				{
					if (viewFlipper.getDisplayedChild() == 0)
					{
						nextIntent = new Intent(this, Main_Sise.class);
						nextIntent.putExtra("CHOICE_TAB_TO_SISE", sourceIntent.getExtras().get("CHOICE_TAB_TO_SET")
								.toString());
						startActivity(nextIntent);
						overridePendingTransition(0, 0);
						finish();
					}
					else
					{
						titleText.setText(getText(R.string.setting_screen));
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
						viewFlipper
								.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
						viewFlipper.setDisplayedChild(0);
						naviButtons[1].setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (viewFlipper.getDisplayedChild() == 0)
					{
						nextIntent = new Intent(this, Before_Main_Sise.class);
						nextIntent.putExtra("CHOICE_TAB_TO_SISE", sourceIntent.getExtras().get("CHOICE_TAB_TO_SET")
								.toString());
						startActivity(nextIntent);
						overridePendingTransition(0, 0);
						finish();
					}
					else
					{
						titleText.setText(getText(R.string.setting_screen));
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
						viewFlipper
								.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
						viewFlipper.setDisplayedChild(0);
						naviButtons[1].setVisibility(View.VISIBLE);
					}
				}
				break;

			case R.id.main_sise_set_navi_btn_default:
				resetDefaults();
				break;

			case R.id.main_sise_set_btn_set:
				// Defaults were applied and not changed since, so the stored preferences are wiped
				// instead of the default list being written.
				if (editState.enabled)
				{
					SharedPreferences perferences = context.getSharedPreferences("SPF_AUTO_UPDATE",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = perferences.edit();
					editor.clear();
					editor.commit();
				}
				else
				{
					// Recovers the interval index by matching the displayed label against
					// arrAutoUpdate; the last match wins, and 0 is kept when nothing matches.
					int savedTimeChoice = 0;
					for (int i = 0; i < getResources().getStringArray(R.array.arrAutoUpdate).length; i++)
					{
						if (getResources().getStringArray(R.array.arrAutoUpdate)[i].equals(autoUpdateTimeText.getText()
								.toString()))
							savedTimeChoice = i;
					}
					ArrayList<AutoUpdateSettings> latestSettings = new ArrayList<AutoUpdateSettings>();
					// Saves the first count rows of updateSettings in their current on-screen order. The
					// count is taken from the settings loaded in onCreate.
					for (int i = 0; i < savedItems.get(0).count; i++)
					{
						AutoUpdateSettings choice = new AutoUpdateSettings();
						choice.currencyCode = AppUtils.fromMiniFormat(updateSettings.get(i).code);
						choice.saveEnabled = String.valueOf(updateSettings.get(i).checked);
						latestSettings.add(choice);
					}
					// The interval is stored as its index in string form, which is how onCreate
					// parses it back.
					AutoUpdateSettings.saveSettings(this, latestSettings, String.valueOf(savedTimeChoice));
				}
				// After clearing or saving, control passes to the quote screen for the current
				// login state, with the incoming tab choice forwarded as CHOICE_TAB_TO_SISE.
				if (appInfo.isLoggedIn())
				{
					nextIntent = new Intent(this, Main_Sise.class);
					nextIntent
							.putExtra("CHOICE_TAB_TO_SISE", sourceIntent.getExtras().get("CHOICE_TAB_TO_SET").toString());
					startActivity(nextIntent);
					overridePendingTransition(0, 0);
					finish();
				}
				else
				{
					nextIntent = new Intent(this, Before_Main_Sise.class);
					nextIntent
							.putExtra("CHOICE_TAB_TO_SISE", sourceIntent.getExtras().get("CHOICE_TAB_TO_SET").toString());
					startActivity(nextIntent);
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_ll_auto_update_time:
				if (clickEnabled)
				{
					clickEnabled = false;
					handler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							clickEnabled = true;
						}
					}, 1000);
					// Default stays hidden on the interval page and reappears when the page is
					// left by Back or by a pick.
					naviButtons[1].setVisibility(View.INVISIBLE);
					titleText.setText(getText(R.string.auto_update));
					// Rebuilds the choice list on each opening; the row whose label equals the
					// displayed interval gets the checked image and the others a blank one.
					selectItems.clear();
					for (int i = 0; i < getResources().getStringArray(R.array.arrAutoUpdate).length; i++)
					{
						if (autoUpdateTimeText.getText().toString()
								.equals(getResources().getStringArray(R.array.arrAutoUpdate)[i]))
						{
							selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrAutoUpdate)[i],
									R.drawable.img_checkbox_on));
						}
						else
						{
							selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrAutoUpdate)[i],
									R.drawable.fill));
						}
					}
					selectAdapter.notifyDataSetChanged();
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
					viewFlipper.setDisplayedChild(1);
				}
				break;

			// Tabs of the logged-in bar act only while logged in, and those of tabBar4 only while
			// logged out.
			case R.id.main_sise_set_tab_bar_5_btn_sise_new:
				if (appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Main_Sise.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_tab_bar_5_btn_chart:
				if (appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Main_Chart.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_tab_bar_5_btn_close_open:
				if (appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Position_Select.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_tab_bar_5_btn_news:
				if (appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Main_News.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_tab_bar_5_btn_menu:
				if (appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Main_Menu.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_tab_bar_4_btn_login:
				if (!appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Before_Main_Login.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_tab_bar_4_btn_sise:
				if (!appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Before_Main_Sise.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_tab_bar_4_btn_chart:
				if (!appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Main_Chart.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			case R.id.main_sise_set_tab_bar_4_btn_news:
				if (!appInfo.isLoggedIn())
				{
					startActivity(new Intent(this, Main_News.class));
					overridePendingTransition(0, 0);
					finish();
				}
				break;

			default:
				break;
		}
	}
}
