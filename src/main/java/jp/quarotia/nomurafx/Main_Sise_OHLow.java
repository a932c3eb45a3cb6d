/*
 * Shows a pull-to-refresh list of quote rows for the currency codes enabled in the saved
 * AutoUpdateSettings, hosted inside a parent ActivityGroup. onCreate builds the list, adapter and
 * settings arrays. Each onResume re-registers with the SocketClient singleton, collects the
 * enabled codes and sends a symbol-list request behind a loading dialog. A 2814 response refills
 * itemList in place on the handler thread, then dismisses the dialog 300 ms later. Notice
 * callbacks show the badge on a Main_Sise parent, and touches are swallowed for 300 ms after every
 * resume.
 */
package jp.quarotia.nomurafx;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.AutoUpdateSettings;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

public class Main_Sise_OHLow extends MainActivity implements AdapterView.OnItemClickListener 
{
  /**
   * Starts false, and only enableTouchRunnable sets it true; dispatchTouchEvent drops every touch
   * while it is false.
   */
  boolean touchReady = false;
  Runnable enableTouchRunnable = new Runnable() {
      @Override
      public void run() { touchReady = true; }
  };

	@Override
	public void setNoticeCount(int count) {
		super.setNoticeCount(count);		
		// Tests the unread count held by appInfo after the super call, not the count argument.
		if(appInfo.getPushNoticeNotReadCount() > 0) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					if(parentGroup instanceof Main_Sise){
						try {
							((Main_Sise)parentGroup).menuBadge.setVisibility(View.VISIBLE);
						}
						catch (Exception e) { 						
						}						
					}
				}
			});
		}
	}
	
	@Override
	public void onPacket(int pID, int length, byte[] data) {
		super.onPacket(pID, length, data);		
		// Packets of 100 bytes or more stop the pull-to-refresh spinner; shorter packets leave it
		// running.
		if(length >= 100) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					if(refreshListView != null) refreshListView.onRefreshComplete();
				}
			});
		}
	}
	
	/**
	 * The adapter is built on this instance, so responses must clear and refill it rather than
	 * assign a new list.
	 */
	ArrayList<QuoteFormatter>	itemList;
	ArrayList<QuoteFormatter>	filteredList;
	String[] statusTexts;
	OhlowListAdapter adapter;
	PullToRefreshListView refreshListView;
	String[] selectedCodes;
	boolean[] selectedFlags;
	int refreshInterval;
	int selectedCount;
	TextView lastUpdateView;
	ArrayList<AutoUpdateSettings> rateList;
	ActivityGroup parentGroup;

  @SuppressWarnings("unchecked")
  @Override
  public void onResponse(int rspID, byte[] data, Object list) 
  {
  		super.onResponse(rspID, data, list);

      DebugLog.warn("KSM", "MainSiseRate onTrData");

      // A null list is ignored, and only response 2814 carrying an ArrayList updates the screen.
      if (list == null)
        ;
      else if (rspID == 2814 && list instanceof ArrayList<?>)
      {    	  	
          ArrayList<QuoteFormatter> tempList = (ArrayList<QuoteFormatter>) list;

          handler.post(new Runnable(){
          @Override
          public void run() {
          	  	
            try
            {
            	  lastUpdateView.setText(appInfo.getDateString(3));
                // Refilling the same list the adapter holds lets notifyDataSetChanged show the new
                // rows. If onDestroy has already nulled these fields, the exception is swallowed
                // here.
                itemList.clear();
                for (QuoteFormatter qf : tempList)
                  itemList.add(qf);
                adapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {
            }

            if (refreshListView != null)
              refreshListView.onRefreshComplete();

            // The dialog is dismissed 300 ms after the list is updated, and visibleFlag is set
            // back to true, undoing the false set in onResume.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (loadingDialog != null && loadingDialog.isShowing())
                    {
                        try
                        {
                            loadingDialog.dismiss();
                            removeDialog(9);
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    
                    appInfo.visibleFlag = true;
                    appInfo.applyOrientationLock(Main_Sise_OHLow.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }, 300);
          }
        });
      }
  }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so nothing reaches the views until the 300 ms timer
        // from onResume has run.
        if (!touchReady) return true;
        return super.dispatchTouchEvent(ev);
    }

	@Override
	public void onError(int reqID, int errCode) {
		super.onError(reqID, errCode);
		// A failed request still ends the refresh spinner, so a pull gesture never stays stuck.
		handler.post(new Runnable(){
			@Override
			public void run() {
				if(refreshListView != null) refreshListView.onRefreshComplete();
			}
		});			
	}
	
 	@Override
 	public void onStatus(int statusCode) {
 		super.onStatus(statusCode);
		handler.post(new Runnable(){
			@Override
			public void run() {
				// Only status 200 or 300 resets statusTexts, to a single empty string; other codes
				// leave it unchanged.
				if(statusCode == 200 ||
						statusCode == 300) {
					statusTexts = new String[1];
					statusTexts[0] = "";
				}
			}
		});
 	}
 	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_sise_ohlow);

        client = SocketClient.getInstance();
        client.setContext(this);
        client.setListener(this);
        
        // The host must be an ActivityGroup, or this cast throws; the badge code later also needs
        // it to be a Main_Sise.
        parentGroup = (ActivityGroup) this.getParent();

        itemList = new ArrayList<QuoteFormatter>();            	
        adapter = new OhlowListAdapter(this, R.layout.main_sise_ohlow_item, itemList);

        refreshListView = findViewById(R.id.main_sise_ohlow_list);
        
        adapter.notifyDataSetChanged();
        refreshListView.setAdapter(adapter);
        
        // For logged-out users the row selector is replaced, which is done in a posted runnable
        // that runs after onCreate returns.
        if(!appInfo.isLoggedIn()) 
        	handler.post(new Runnable(){
				@Override
				public void run() {
			        refreshListView.getRefreshableView().setSelector(R.drawable.fill);
				}
        	});

        rateList = AutoUpdateSettings.loadSettings(this);

        // Both arrays are sized from the first settings entry's count, so rateList must hold at
        // least one entry, and onResume also needs at least count entries.
        selectedCodes = new String[rateList.get(0).count]; 
        selectedFlags = new boolean[rateList.get(0).count]; 
        
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With the socket closed no request is sent and the spinner is stopped at once.
				if(client.isOpen())
					reloadData();
				else
					handler.post(new Runnable(){
						@Override
						public void run() {
							if(refreshListView != null) refreshListView.onRefreshComplete();
						}
					});
			}
        });

        //최종 업데이트 설정
        lastUpdateView = findViewById(R.id.main_sise_ohlow_lastupdate);              

		refreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
  		super.onDestroy();
        // Runnables posted earlier may still run after this. Those that touch refreshListView
        // check it for null, and those that touch the adapter or lastUpdateView run inside try
        // blocks.
        itemList = null;
        filteredList = null;
        statusTexts = null;
        adapter = null;
        refreshListView = null;
        selectedCodes = null;
        selectedFlags = null;
        refreshInterval = 0;
        selectedCount = 0;
        lastUpdateView = null;
      AppUtils.recycleView(findViewById(R.id.main_sise_ohlow_out_ll));
        
        System.gc();    
    }
   
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// List positions are one higher than itemList indices: position 3 opens the pair at
		// itemList index 2, and position 0 does nothing.
		if(position == 0)
			return;

	    // Only logged-in users move to the order screen; for others a tap has no effect.
	    if(appInfo.isLoggedIn())
	    {
	        try
	        {   
                //주문탭으로 이동
                Intent intent = new Intent(Main_Sise_OHLow.this, Order_New.class);
                intent.putExtra("CHOICE_TAB_TO_ORDER", "1");		                
                intent.putExtra("Order_CurNo", itemList.get(position - 1).currencyPair);
                // visibleFlag is cleared before leaving and set back to true in the catch block if
                // starting Order_New fails.
                appInfo.visibleFlag = false;
				appInfo.setCachedKey(itemList.get(position - 1).currencyPair);
				startActivity(intent);
				// Passing zero for both animations on the parent makes the switch to the order
				// screen happen without a transition.
				getParent().overridePendingTransition(0, 0);
                finish();
            }
            catch (Exception e)
            {
                appInfo.visibleFlag = true;
            }
	    }
	}    
    
	@Override
    public void onPause(){	
      super.onPause();
      
      try {
    	// Cancels any loading dialog still open when the screen is paused.
    	if (loadingDialog != null) {
  		    loadingDialog.cancel();
  		}
      } catch (NullPointerException e) {}
    }

		@Override 
	  public void onResume(){	    	
	  	super.onResume();

	    // Makes this screen the singleton's context and listener again, because other screens may
	    // have registered themselves while this one was hidden.
	    client = SocketClient.getInstance();
	    client.setContext(this);
	    client.setListener(this);
	    client.retainRealRequests();	  
			
			// If the launcher is not ready, the screen finishes before touching settings, sending
			// requests or arming the touch timer.
			if (LauncherActivity.ready == false){
				finish();
				return;
			}
			
			lastUpdateView.setText("");
	     				
			String updateTimeStr = rateList.get(0).autoUpdateTime;

			// Maps the stored option to refreshInterval: "4" gives 5, "1" gives -1, and any other
			// string keeps the previous value.
			if(updateTimeStr.equals("0")){
                refreshInterval = 0;		    	    
            } else if(updateTimeStr.equals("1")){
                refreshInterval = -1;		    	    		    	    
            } else if(updateTimeStr.equals("2")){
                refreshInterval = 1;		    	    		    	    
            } else if(updateTimeStr.equals("3")){
                refreshInterval = 3;		    	    		    	    
            } else if(updateTimeStr.equals("4")){
                refreshInterval = 5;		    	    		    	    
            } else if(updateTimeStr.equals("5")){
                refreshInterval = 10;		    	    		    	    
            } else if(updateTimeStr.equals("6")){
                refreshInterval = 30;		    	    		    	    
            } else if(updateTimeStr.equals("7")){
                refreshInterval = 60;		    	    		    	    
            }
	     	   
			selectedCount = 0;
	        // Stores the code of each enabled entry at its own index. Slots whose entry is not
	        // enabled are left as they were, so with entries 0 and 2 enabled out of three,
	        // selectedCount is 2 and slot 1 keeps its earlier value.
	        for(int i=0;i<selectedCodes.length;i++){
	            if(rateList.get(i).saveEnabled.equals("true")){
	                selectedCodes[i] = rateList.get(i).currencyCode;
	      				selectedCount++;
	      			}
	        }
	        
	        // The request is sent only when the socket is open. visibleFlag stays false until the
	        // 2814 response handler sets it true.
	        if(client.isOpen()) {
			    handler.post(new Runnable(){
			    	@Override
	        	public void run() {
		           	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		            
		            try{
				            if(loadingDialog != null && loadingDialog.isShowing()){
				                loadingDialog.dismiss();
				                removeDialog(9);
				            }
				            appInfo.visibleFlag = false;
		     	          loadingDialog = DialogHelper.showLoadingDialog(context, null);
		            	loadingDialog.show();
		            	RequestBuilder.OrderRequests.sendSymbolList(false, false, Main_Sise_OHLow.this, selectedCodes);		    	                
		            } catch(Exception e){
		            }
			    }		     				
	        });		        				        	
	      }
	        
	      // 화면 전환 직후에는 터치를 막고, 300ms 이후에 터치 가능하도록 한다.
        touchReady = false;
        // Removing the pending runnable first means repeated resumes restart the 300 ms window
        // instead of stacking timers.
        handler.removeCallbacks(enableTouchRunnable);
        handler.postDelayed(enableTouchRunnable, 300);
	  }
	
	@Override
	public void onEvent(int event, byte[] data, Object vo)
	{
		super.onEvent(event, data, vo);
	}
	
	private void reloadData() {
    	// Same request as onResume, posted with no delay, but visibleFlag is left as it is.
    	handler.postDelayed(new Runnable() {
    		@Override
    		public void run() {
           	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            
            try{
		            if(loadingDialog != null && loadingDialog.isShowing()){
		                loadingDialog.dismiss();
		                removeDialog(9);
		            }
     	          loadingDialog = DialogHelper.showLoadingDialog(context, null);
					loadingDialog.show();
	        		RequestBuilder.OrderRequests.sendSymbolList(false, false, Main_Sise_OHLow.this, selectedCodes);		    	                
            } catch(Exception e) {	    	                
            }
      	}
    	}, 0);
	}
	    
	@Override
	public void onBackPressed()
	{
		// Back does not finish this screen; it asks appInfo to show the exit dialog.
		appInfo.showExitDialog(this, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public void onNotify(int protocol, byte[] data, Object vo)
    {
        super.onNotify(protocol, data, vo);

        if (data != null && protocol == 504 && appInfo.isLoggedIn())
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Protocol 504 data must hold at least 78 bytes: bytes 0–2 carry the flag and
                    // bytes 53–77 the date passed to setAllNoticeLastDateLogin.
                    if (new String(data, 0, 3).trim().equals("1")) {
                        appInfo.setAllNoticeLastDateLogin(new String(data, 53, 25).trim());
                        if (appInfo.hasNewLoginNotice()) {
                            if(parentGroup instanceof Main_Sise){
                                try {
                                    ((Main_Sise)parentGroup).menuBadge.setVisibility(View.VISIBLE);
                                }
                                catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });
        }
        else if (data != null && protocol == 8956 && appInfo.isLoggedIn())
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For protocol 8956 the flag is at bytes 11–13. Each "1" adds one to the
                    // customer unread count before the badge check.
                    if (new String(data, 11, 3).trim().equals("1")) {
                        appInfo.setCustomerNoticeNotReadCount(appInfo.getCustomerNoticeNotReadCount() + 1);
                        if (appInfo.getCustomerNoticeNotReadCount() > 0)
                        {
                            if (parentGroup instanceof Main_Sise) {
                                try {
                                    ((Main_Sise)parentGroup).menuBadge.setVisibility(View.VISIBLE);
                                }
                                catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            });
        }
    }
	
    @Override
    public void setPushCount(int count) {
    	super.setPushCount(count);
  		// Decides on the customer notice count held by appInfo, not on the count argument.
  		if(appInfo.getCustomerNoticeNotReadCount() > 0) {
  			handler.post(new Runnable(){
  				@Override
  				public void run() {
  					if(parentGroup instanceof Main_Sise){
  						try {
  							((Main_Sise)parentGroup).menuBadge.setVisibility(View.VISIBLE);
  						}
  						catch (Exception e) { 						
  						}						
  					}
  				}
  			});
  		}				
  }

  @Override
  public void setLastLoginDate(String date) {
	  	super.setLastLoginDate(date);
			// After storing the date, the badge is shown only when appInfo reports a new login
			// notice.
			if(appInfo.hasNewLoginNotice()) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						if(parentGroup instanceof Main_Sise){
							try {
								((Main_Sise)parentGroup).menuBadge.setVisibility(View.VISIBLE);
							}
							catch (Exception e) { 						
							}						
						}
					}
				});
			}
	  }  
}
