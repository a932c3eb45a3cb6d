/*
 * Shows an account's margin status as an eight-row pull-to-refresh list and fetches fresh values
 * each time the screen resumes or is pulled down. showLoadingDialog posts to the handler, locks
 * portrait, shows a loading dialog, clears appInfo.visibleFlag and sends an order status record
 * request. onResponse writes the returned strings into marginItems by position, picks the status
 * badge colour and adds units, then dismisses the dialog and sets visibleFlag back to true.
 * onClick navigates only while that flag is true, so taps made while a request is open are
 * ignored.
 */
package jp.quarotia.nomurafx;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.model.ListItem;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

public class Margin_Status_Select extends MainActivity implements View.OnClickListener
{
	TextView  titleView;
	/**
	 * Backing list shared with adapter; onCreate fills it with eight rows, and onResponse replaces
	 * their values in place, so a row's index decides its meaning.
	 */
	ArrayList<ListItem> marginItems  = null;
	
	PullToRefreshListView listView  = null;
	MarginStatusAdapter  adapter = null;
	ArrayList<MarginStatusAdapter> adapters = null;    
		
	LinearLayout.LayoutParams titleLayoutParams;
	/**
	 * Set in onCreate when the intent carries a true "pushData" extra; decides where the back
	 * button leads.
	 */
	Boolean fromPush				= false;
	
	Button[] tabButtons;
	Button backButton;	
	
	/**
	 * onPreExecute runs on the UI thread and starts a real request through showLoadingDialog,
	 * while doInBackground only waits one second, so the pull-to-refresh spinner stops after that
	 * delay whether or not the reply has arrived.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String[]> {
	    @Override
	    protected String[] doInBackground(Void... unused) {
	      try {
	        Thread.sleep(1000);
	      }
	      catch (InterruptedException e) {
	    	  // do nothing
	      }
	      
	      return(null);
	    }

	    @Override
	    protected void onPostExecute(String[] result) {
	      if (listView != null)
	        listView.onRefreshComplete();	      
	      super.onPostExecute(result);
	    }

	    @Override
	    protected void onPreExecute() {
	      super.onPreExecute();
	      showLoadingDialog();	
	    }	    
	}
	
	private void showLoadingDialog()
	{  
		// When the client is not open, no dialog is shown, no request is sent and visibleFlag
		// keeps its current value.
		if (client.isOpen())
		{
			handler.post(new Runnable()
			{
				@SuppressWarnings("deprecation")
				public void run()
				{			
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					
					try
					{
						// Closing an earlier dialog first keeps a resume and a pull-down from
						// stacking two dialogs.
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							loadingDialog.dismiss();
							removeDialog(9);
						}
						
						// Disables onClick navigation until onResponse sets the flag true again.
						appInfo.visibleFlag = false; 	
						loadingDialog = DialogHelper.showLoadingDialog(context, null);	
						loadingDialog.show();
						
						RequestBuilder.OrderRequests.sendOrderStatusRecord(true,Margin_Status_Select.this,appInfo);
					}
					
					catch (Exception e)
					{}
				}
			});
		}		
	}
		
	@Override
	public void onPacket(int p_iResCode, int iErrCode, byte[] bytResBody)
	{			
		super.onPacket(p_iResCode, iErrCode, bytResBody);
		
		handler.post(new Runnable()
		{
			@SuppressWarnings("deprecation")
			public void run()
			{
				// Error codes of 100 or more notify voidListener; any exception from that call,
				// such as a missing listener, is swallowed.
				if (iErrCode >= 100)
				{
					try
					{
						appInfo.voidListener.onDone();
					}
					catch (Exception e)
					{}	
				}					
				
				// For this code the dialog is closed and the portrait lock reapplied, but
				// visibleFlag is left as it is; only onResponse sets it true.
				if (p_iResCode == 8801)
				{
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						try
						{
							loadingDialog.dismiss();						
						}
						catch (Exception e)
						{}						
					}	
					
					appInfo.applyOrientationLock(Margin_Status_Select.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});		
	}	

	@Override
	@SuppressWarnings("unchecked")
	public void onResponse(int p_iResCode, byte[] p_bytResBody, Object obj) 
	{		
		super.onResponse(p_iResCode, p_bytResBody, obj);
		
		handler.post(new Runnable()
		{
			public void run()
			{
				if (p_iResCode == 8801)
				{
					ArrayList<String> vals;						
					
					// Only a list payload is handled; any other object leaves the rows, the dialog
					// and visibleFlag unchanged.
					if (obj instanceof ArrayList<?>) 
					{							
						vals = (ArrayList<String>)obj;
						
						int i=0;		
						ListItem item;
						
						// Values map onto rows by position: 0 status, 1 leverage, 2 maintenance
						// rate, 3 cash, and so on. More than eight values would run past marginItems
						// and throw.
						for (String v : vals)
						{
							item = marginItems.get(i);
							item.value = v;
							
							// Row 0 holds the account status text; each of the five known strings
							// selects a badge drawable, and any other text clears the badge with
							// 0.
							if (i == 0)
							{
								if (item.value.equals("適正"))
								{
									item.badgeResId = R.drawable.bg_radius_skyblue;	
								}
								else if (item.value.equals("プレアラート"))
								{
									item.badgeResId = R.drawable.bg_radius_rightyellow;
								}
								else if (item.value.equals("アラート"))
								{
									item.badgeResId = R.drawable.bg_radius_pink;
								}
								else if (item.value.equals("ロスカット"))
								{
									item.badgeResId = R.drawable.bg_radius_red;
								}
								else if (item.value.equals("不足"))
								{
									item.badgeResId = R.drawable.bg_radius_red;
								}
								else
								{
									item.badgeResId = 0;
								}	
							}	
							
							// Rows 1 and 2 keep a "-" placeholder but gain a unit; real values are
							// shown exactly as received.
							if (i==1 && item.value.equals("-"))
								item.value = "-倍";
							
							if (i==2 && item.value.equals("-"))
								item.value = "-%";
							
							// Row 3 strips commas and parses the value as a long, so "-12,345"
							// becomes -12345 and turns the row 0 badge red, overriding the status
							// colour chosen earlier in the same loop; both branches then show
							// "-12,345円". Text that is not an integer once commas are removed,
							// such as "-", makes parseLong throw.
							if (i==3)		// 現金残高
							{	
								if (Long.parseLong(item.value.replace(",","")) < 0)
								{
									ListItem temp = marginItems.get(0);
									temp.badgeResId = R.drawable.bg_radius_red;
									
									marginItems.set(0, marginItems.get(0));	
									item.value = item.value+"円"; 
								}
								else
								{
									item.value = item.value+"円"; 
								}
							}
							
							marginItems.set(i,item);	
							++i;
						}
						
						// Called once after the loop so the list redraws with all rows updated
						// together.
						adapter.notifyDataSetChanged();					
						
						if (loadingDialog != null && loadingDialog.isShowing())
						{
							try
							{
								loadingDialog.dismiss();						
							}
							catch (Exception e)
							{}						
						}	
						
						// Re-enables navigation and restores the portrait lock now that the values
						// are on screen.
						appInfo.visibleFlag = true; 
						appInfo.applyOrientationLock(Margin_Status_Select.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}						
				}
			}
		});			
	}
	
	@Override
	public void onError(int p_iResCode, int p_iErrCode)
	{			
		super.onError(p_iResCode, p_iErrCode);		
		
		handler.post(new Runnable()
		{
			public void run()
			{
				// Errors notify voidListener and restore the portrait lock; visibleFlag is not
				// changed here.
				try
				{
					appInfo.voidListener.onDone();
				}
				catch (Exception e)
				{}
				
				appInfo.applyOrientationLock(Margin_Status_Select.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);			
			}
		}); 
	}  	
			 
	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		
		// Every button, including back, does nothing while a request is open.
		if (appInfo.visibleFlag)
		{
			switch(v.getId())
			{
				case R.id.margin_status_select_navi_btn_back:
					
					// Opened from a push, back leads to Notice with strReadStatus 2; otherwise it
					// leads to Main_Menu. Every branch finishes this screen with no transition
					// animation.
					if (fromPush)
					{
						intent = new Intent(Margin_Status_Select.this,Notice.class);
						intent.putExtra("strReadStatus", 2);
						startActivity(intent);
						overridePendingTransition(0, 0);					
						finish();
					}
					else
					{
						startActivity(new Intent(Margin_Status_Select.this, Main_Menu.class));  
						overridePendingTransition(0, 0);					
						finish();						
					}
					
					break;
					
				case R.id.margin_status_select_tab_bar_btn_close_open:
		            startActivity(new Intent(Margin_Status_Select.this, Position_Select.class));  
					overridePendingTransition(0, 0);					
					finish();
					break;
					
				case R.id.margin_status_select_tab_bar_btn_chart:
		            startActivity(new Intent(Margin_Status_Select.this, Main_Chart.class));
					overridePendingTransition(0, 0);							
					finish();					
					break;		
					
				case R.id.margin_status_select_tab_bar_btn_sise_new:
		            startActivity(new Intent(Margin_Status_Select.this, Main_Sise.class)); 
					overridePendingTransition(0, 0);					
					finish();
					break;	
					
				case R.id.margin_status_select_tab_bar_btn_menu:
		            startActivity(new Intent(Margin_Status_Select.this, Main_Menu.class)); 
					overridePendingTransition(0, 0);					
					finish();
					break;		
					
				case R.id.margin_status_select_tab_bar_btn_news:
		            startActivity(new Intent(Margin_Status_Select.this, Main_News.class)); 
					overridePendingTransition(0, 0);					
					finish();
					break;	
										
				default:
					break;				
			}
		}
	}			
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    
	    // Turning to landscape opens Chart on top of this screen without finishing it.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
        	startActivity (new Intent(Margin_Status_Select.this, Chart.class));		
        	overridePendingTransition(0, 0);	        	
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The screen is kept on only while the app reports a network connection.
		if (INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		// 自動ロック無効
		
		setContentView(R.layout.margin_status_select);
		
		appInfo = (INFORMATION) this.getApplicationContext();
		appInfo.applySensorOrientation(this, true); 		
		
		tabButtons = new Button[5];
		
		backButton = findViewById(R.id.margin_status_select_navi_btn_back);
		backButton.setOnClickListener(this);	
		
		titleView = findViewById(R.id.margin_status_select_title);	
		titleLayoutParams  = (LinearLayout.LayoutParams) titleView.getLayoutParams();	
		
		Bundle bundle = null;	
		
		if (getIntent() != null)
			bundle = getIntent().getExtras();		
		
		// A push launch gives the title a weight of 3.5 and relabels the back button.
		if (bundle != null)
		{
			if (bundle.getBoolean("pushData",false))
			{
				fromPush = true;
				titleLayoutParams.weight = 3.5f;
				titleView.setLayoutParams(titleLayoutParams); 
				backButton.setText("一覧へ");
			}
		}
		
		// The array order does not matter to onClick, which switches on each view's id.
		tabButtons[0] = 	findViewById(R.id.margin_status_select_tab_bar_btn_sise_new);	
		tabButtons[1] = 	findViewById(R.id.margin_status_select_tab_bar_btn_chart);
		tabButtons[2] = 	findViewById(R.id.margin_status_select_tab_bar_btn_close_open);	
		tabButtons[3] = 	findViewById(R.id.margin_status_select_tab_bar_btn_news);
		tabButtons[4] = 	findViewById(R.id.margin_status_select_tab_bar_btn_menu);		

		for (int i=0;i<tabButtons.length;++i)
			tabButtons[i].setOnClickListener(this);	
		
		marginItems = new ArrayList<ListItem>();
		adapters = new ArrayList<MarginStatusAdapter>();
		
		adapter = new MarginStatusAdapter(this, R.layout.margin_status_select_item, marginItems);
		
		listView = this.findViewById(R.id.margin_status_select_lv);
		listView.setAdapter(adapter);		
		
		adapters.add(adapter);
		adapters.clear();
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
		    public void onRefresh(PullToRefreshBase<ListView> refreshView)
		    {
		    	new RefreshTask().execute();	
		    }
		});
		
		// The eight rows must stay in this order, because onResponse writes values by position and
		// treats rows 0 to 3 specially.
		marginItems.clear();
		marginItems.add(new ListItem(R.drawable.bg_list_item_white,"口座ステータス","-",0));	
		marginItems.add(new ListItem(R.drawable.bg_list_item_white,"リアルレバレッジ","-",0));	
		marginItems.add(new ListItem(R.drawable.bg_list_item_white,"証拠金維持率","-",0));	
		marginItems.add(new ListItem(R.drawable.bg_list_item_white,"現金残高","-",0));	
		marginItems.add(new ListItem(R.drawable.bg_list_item_white,"受渡前損益","-",0));	
		marginItems.add(new ListItem(R.drawable.bg_list_item_white,"評価損益","-",0));	
		marginItems.add(new ListItem(R.drawable.bg_list_item_white,"証拠金余力","-",0));
		marginItems.add(new ListItem(R.drawable.bg_list_item_white,"振替出金可能額","-",0));    
		listView.setAdapter(adapter);
		
		// Posted to the handler, so the selector is set only after onCreate has returned.
		handler.post(new Runnable() 
		{
			public void run() 
			{
				listView.getRefreshableView().setSelector(R.drawable.fill);	
			}
		});		
	}  	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Releases the layout's views and drops the list and adapter references once the activity
		// is gone.
		AppUtils.recycleView(findViewById(R.id.margin_status_select_ondestroy));
	
		marginItems.clear();
		adapters.clear();
		
		listView = null;		
		adapter = null;		
		adapters = null;
		
		System.gc();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

        client.retainRealRequests();		
        
        // If the launcher is not ready, the screen closes without sending a request; otherwise
        // every resume fetches fresh values.
        if (!LauncherActivity.ready)
        {
        	finish();
        }
        else
		{
			showLoadingDialog();	
		}
	}	
	
	@Override
	public void onBackPressed()
	{
		// The back key opens the app's exit dialog instead of closing this screen.
		appInfo.showExitDialog(this,false);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}	
}
