/*
 * Shows a list of orders to cancel and sends a cancel request for all of them from one confirm
 * button. The activity reads the order items from the launch intent, keeps them in cancelList and
 * shows them through OrderCancelAdapter. On confirm it sends each item's text9 through
 * RequestBuilder; the SocketClient listener, bound in onResume, then calls onResponse or onError,
 * which close the loading dialog. After a success a completion dialog offers the next screen.
 * Public static helpers turn an ORDER_CANCEL_SAVE into a title and into price label and value
 * texts.
 */
package jp.quarotia.nomurafx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import jp.quarotia.item.ORDER_CANCEL_SAVE;
import jp.quarotia.util.NoExcessScrollListView;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Order_Cancel extends MainActivity implements View.OnClickListener
{
	/**
	 * Orders received under the "CancelArray" intent extra; never null after onCreate. Each item's
	 * text9 is sent on confirm, and the first item's text17 is cached in onResume.
	 */
	ArrayList<ORDER_CANCEL_SAVE> cancelList;
	
	TextView cancelText;
	
	NoExcessScrollListView listView;
	OrderCancelAdapter adapter;
	/**
	 * The Order_Select instance taken from its static field in onCreate; closed along with this
	 * screen when the user moves to another tab or to Position_Select.
	 */
	Order_Select selectActivity;
	
	Button[] tabButtons;
	Button backButton;
	Button confirmButton;
	
	Intent launchIntent;
	
	/**
	 * Uses text10 as the order type. "OCO" and "IFD-OCO(2次)" are returned as they are; any other
	 * type gets the parsed labels of text15 and text16 appended. Example: text10 "IFD", text15
	 * "ストップリミット(リミット)", text16 "ストップリミット(ストップ)" gives "IFD ストップリミット"; if text16 were not a stop,
	 * the result would be "IFD リミット".
	 */
	public static String buildTitle( ORDER_CANCEL_SAVE item )
	{
		String text = "";
		String orderType = item.text10;
		
		if( orderType.equals( "OCO" ) || orderType.equals( "IFD-OCO(2次)" ) )
			text = orderType;
		else
		{
			String stop = parseStopLimit( item.text16 );
			String limit = parseStopLimit( item.text15 );
			
			if( stop.equals( "ストップ" ) && limit.equals( "リミット" ) )
				text = orderType + " " + stop + limit;
			else
				text = orderType + " " + limit;
		}
		
		return text;
	}
	/**
	 * Falls back to R.string.order_price when label is null or empty. Checks run in order and the
	 * first match wins. "IFD-OCO(2次)" must be tested before the plain "OCO" tests, because it also
	 * contains "OCO".
	 */
	public static String getPriceLabel( Context context, String label, String orderType )
	{
		String
			priceKind = context.getString( R.string.order_price )
			;
		
		if( label != null && !label.equals( "" ) )
		{
			if( orderType.contains( "IFD-OCO(2次)" ) )
				priceKind = label;
			else if( orderType.contains( "IFD-OCO(1次)" ) )
				priceKind = context.getString( R.string.order_price );
			else if( orderType.contains( "OCO" ) && label.equals( "指値" ) )
				priceKind = label;
			else if( orderType.contains( "OCO" ) && label.equals( "逆指値" ) )
				priceKind = label;
			else if( orderType.contains( "OCO" ) && label.contains( "ストップ" ) )
				priceKind = "逆指値";
			else if( label.contains( "(" ) )
			{
				int startIdx = label.indexOf( "(" ) + 1;
				int endIdx = label.indexOf( ")" );
				priceKind = label.substring( startIdx, endIdx );
				
			}
			else if( label.contains( "ストップ" ) )
				priceKind = context.getString( R.string.stop );
			else if( label.contains( "トレール" ) )
				priceKind = context.getString( R.string.order_oco_stop_price );
			else if( label.contains( "指値" ) )
				priceKind = context.getString( R.string.order_price );
			else if( label.contains( "逆指値" ) )
				priceKind = context.getString( R.string.order_price );
			else
				priceKind = label;
		}
		
		return priceKind;
	}
	/**
	 * Returns str unchanged unless it contains "ストップリミット". In that case it returns the text
	 * between the first "(" and the first ")", so "ストップリミット(ストップ)" gives "ストップ". str must not be
	 * null.
	 */
	public static String parseStopLimit( String str )
	{
		String val = str;
		int startIdx = -1;
		int endIdx = -1;
		
		if( str.contains( "ストップリミット" ) )
		{
			startIdx = str.indexOf( "(" ) + 1;
			endIdx = str.indexOf( ")" );
			val = str.substring( startIdx, endIdx );
		}
		
		return val;
	}
	/**
	 * context is not read. Returns false for null and for strings that are empty after trim, so "
	 * " counts as empty.
	 */
	public static boolean isNotEmpty( Context context, String field )
	{
		if( field == null )
			return false;
		else if( field.trim().equals( "" ) )
			return false;
		else
			return true;
	}
	/**
	 * Fills two label and value pairs from one item: text11 with the label from text15, and text12
	 * with the label from text16. Returns how many prices were non-blank, from 0 to 2.
	 */
	public static int fillRowTexts(
			Context context,
			TextView rateType1,
			TextView rateLabel1,
			TextView rateType2,
			TextView rateLabel2,
			ORDER_CANCEL_SAVE item
		)
	{
		int count = 0;
		
		// All four views are cleared first, so a blank price leaves its slot empty instead of
		// keeping earlier text.
		rateType1.setText( "" );
		rateLabel1.setText( "" );
		rateType2.setText( "" );
		rateLabel2.setText( "" );
		
		String orderType = item.text10;
		String orderType1Label = item.text15;
		String orderType2Label = item.text16;
		
		String price1Str = item.text11;
		String price2Str = item.text12;
		
		if( isNotEmpty( context, price1Str ) )
		{
			rateType1.setText( getPriceLabel( context, orderType1Label, orderType ) );
			rateLabel1.setText( price1Str );
			count += 1;
		}
		
		if( isNotEmpty( context, price2Str ) )
		{
			rateType2.setText( getPriceLabel( context, orderType2Label, orderType ) );
			rateLabel2.setText( price2Str );
			count += 1;
		}
		
		// When the first label reads "リミット" and the second "ストップ", both labels and both values are
		// swapped, so the stop pair is always shown on top.
		if( rateType1.getText().toString().equals( "リミット" )
				&& rateType2.getText().toString().equals( "ストップ" ) )
		{
			String swapStr = rateType1.getText().toString();
			rateType1.setText( rateType2.getText().toString() );
			rateType2.setText( swapStr );
			
			swapStr = rateLabel1.getText().toString();
			rateLabel1.setText( rateLabel2.getText().toString() );
			rateLabel2.setText( swapStr );
		}
		
		return count;
	}
	
	/**
	 * Builds the non-cancelable dialog shown after a successful cancel. Both buttons route to this
	 * activity's onClick. The dialog is stored in appInfo.loginDialog, and onClick dismisses it
	 * from there.
	 */
	public void showCompleteDialog()
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		
		@SuppressLint("InflateParams")
		LinearLayout layout = (LinearLayout)inflater.inflate(
				R.layout.order_cancel_dlg_complete,
				findViewById( R.id.order_cancel_dlg_complete )
			);
		
		Button orderSelectButton = layout.findViewById( R.id.order_cancel_dlg_complete_btn_order_select );
		Button positionSelectButton = layout.findViewById( R.id.order_cancel_dlg_complete_btn_position_select );
		
		orderSelectButton.setText( R.string.order_information );
		
		orderSelectButton.setOnClickListener( this );
		positionSelectButton.setOnClickListener( this );
		
		appInfo.loginDialog = new CustomDialog.Builder( this )
			.setContentView(layout)
			.setCancelable(false)
			.create();
		appInfo.loginDialog.setOnKeyListener( DialogHelper.createKeyListener() );
		
		// The dialog is shown on the handler 200 ms later, not during this call.
		handler.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				appInfo.loginDialog.show();
			}
		}, 200);
	}
	
	@Override
	public void onPacket( int nTrCode, int nErrCode, byte[] sErrMsg )
	{
		super.onPacket( nTrCode, nErrCode, sErrMsg );
		
		DebugLog.debug( "cancel", "nTrCode : " + nTrCode + " | nErrCode :" + nErrCode );
	}
	@Override
	public void onResponse( int event_result, byte[] trCode, Object event_data )
	{
		super.onResponse( event_result, trCode, event_data );
		
		DebugLog.warn( "DEV", "Order_Change onTrData" );
		
		// Only result 8076 is handled here. The completion dialog appears only if the loading
		// dialog from confirm is still showing when the delayed task runs, and any exception in
		// that task is ignored.
		if( event_result == 8076 )
		{
			handler.postDelayed( new Runnable()
			{
				@Override
				public void run()
				{
					// ---- Dismiss the loading dialog.
					if( loadingDialog == null || !loadingDialog.isShowing() )
						return;
					
					try
					{
						loadingDialog.dismiss();
						removeDialog( 9 );
						
						showCompleteDialog();
					}
					catch( Exception e )
					{}
				}
			}, 300 );
		}
	}
	@Override
	public void onError( int Event_ID, int Error_Code )
	{
		// Closes the loading dialog and reapplies the portrait lock through appInfo. If no loading
		// dialog is showing, nothing else happens.
		super.onError( Event_ID, Error_Code );
		
		handler.post( new Runnable()
		{
			@Override
			public void run()
			{
				// ---- Dismiss the loading dialog.
				if( loadingDialog == null || !loadingDialog.isShowing() )
					return;
				
				try
				{
					loadingDialog.dismiss();
					removeDialog( 9 );
					
					appInfo.applyOrientationLock( Order_Cancel.this, Configuration.ORIENTATION_PORTRAIT );
				}
				catch( Exception e )
				{}
			}
		});
	}
	
	@Override
	public void onClick( View view )
	{
		// While appInfo.visibleFlag is false, every click on this screen is ignored.
		if( appInfo.visibleFlag == false )
			return;
		
		switch( view.getId() )
		{
			case R.id.order_cancel_navi_btn_back:
				overridePendingTransition( 0, 0 );
				finish();
				break;
				
			case R.id.order_cancel_confirm:
				handler.post( new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// The screen is locked to portrait before sending, because a switch to
							// landscape would open Chart through onConfigurationChanged.
							setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
							
							// An open loading dialog is closed before a new one is created, so
							// only one is held in loadingDialog.
							if( loadingDialog != null && loadingDialog.isShowing() )
							{
								loadingDialog.dismiss();
								removeDialog( 9 );
							}
							
							loadingDialog = DialogHelper.showLoadingDialog( Order_Cancel.this, null );
							loadingDialog.show();
							
							// Sequence numbers follow the list order of cancelList; an empty list
							// still sends a request with no numbers.
							ArrayList<String> seqNumList = new ArrayList<String>();
							
							for( ORDER_CANCEL_SAVE item : cancelList )
							{
								seqNumList.add( item.text9 );
								DebugLog.error( "DEV", item.text9 );
							}
							
							RequestBuilder.OrderRequests.sendPositionQuery(
									false,
									Order_Cancel.this,
									appInfo,
									seqNumList
								);
						}
						catch( Exception e )
						{
							DebugLog.printStackTrace( e );
						}
					}
				});
				break;
			
			case R.id.order_cancel_dlg_complete_btn_order_select:
				if( appInfo.loginDialog != null && appInfo.loginDialog.isShowing() )
					appInfo.loginDialog.dismiss();
				
				// Returns to the previous screen without starting a new one, after turning trade
				// off in appInfo.
				appInfo.setTradeEnabled( false );
				finish();
				break;
			
			case R.id.order_cancel_dlg_complete_btn_position_select:
				if( appInfo.loginDialog != null && appInfo.loginDialog.isShowing() )
					appInfo.loginDialog.dismiss();
				
				startActivity( new Intent(
						this,
						Position_Select.class
					) );
				overridePendingTransition( 0, 0 );
				
				// The shared visibility flags are set before leaving. Like the tab buttons below,
				// this closes both Order_Select and this activity, so back does not return to
				// either.
				appInfo.bottomVisible = true;
				appInfo.menuVisible = true;
				appInfo.titleVisible = true;
				
				selectActivity.finish();
				finish();
				break;
				
			case R.id.order_cancel_tab_bar_btn_sise_new:
			{
				appInfo.bottomVisible = true;
				appInfo.titleVisible = true;
				appInfo.menuVisible = true;
				
				startActivity( new Intent(
						this,
						Main_Sise.class
					) );
				overridePendingTransition( 0, 0 );
				
				selectActivity.finish();
				finish();
			}
				break;
			
			case R.id.order_cancel_tab_bar_btn_chart:
			{
				appInfo.bottomVisible = true;
				appInfo.titleVisible = true;
				appInfo.menuVisible = true;
				
				startActivity( new Intent(
						this,
						Main_Chart.class
					) );
				overridePendingTransition( 0, 0 );
				
				selectActivity.finish();
				finish();
			}
				break;
			
			case R.id.order_cancel_tab_bar_btn_close_open:
			{
				appInfo.bottomVisible = true;
				appInfo.titleVisible = true;
				appInfo.menuVisible = true;
				
				startActivity( new Intent(
						this,
						Position_Select.class
					) );
				overridePendingTransition( 0, 0 );
				
				selectActivity.finish();
				finish();
			}
				break;
			
			case R.id.order_cancel_tab_bar_btn_news:
			{
				appInfo.bottomVisible = true;
				appInfo.titleVisible = true;
				appInfo.menuVisible = true;
				
				startActivity( new Intent(
						this,
						Main_News.class
					) );
				overridePendingTransition( 0, 0 );
				
				selectActivity.finish();
				finish();
			}
				break;
			
			case R.id.order_cancel_tab_bar_btn_menu:
			{
				appInfo.bottomVisible = true;
				appInfo.titleVisible = true;
				appInfo.menuVisible = true;
				
				startActivity( new Intent(
						this,
						Main_Menu.class
					) );
				overridePendingTransition( 0, 0 );
				
				selectActivity.finish();
				finish();
			}
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged( Configuration config )
	{
		super.onConfigurationChanged( config );
		
		// Landscape starts Chart and sets appInfo.isCustomer, but this activity stays on the back
		// stack.
		if( config.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			startActivity( new Intent(
					this,
					Chart.class
				));
			appInfo.isCustomer = true;
			
			overridePendingTransition( 0, 0 );
		}
	}
	
	@Override
	public void onCreate( Bundle saveState )
	{
		super.onCreate( saveState );
		
		// The screen is kept on only if the network was connected when the activity was created.
		if( INFORMATION.networkConnected == true )
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		setContentView( R.layout.order_cancel );
		selectActivity = (Order_Select)Order_Select.activity;
		
		launchIntent = getIntent();
		cancelList = launchIntent.getParcelableArrayListExtra( "CancelArray" );
		// A missing extra is replaced by an empty list, so the adapter and the confirm loop always
		// get a list.
		if( cancelList == null )
		{
			cancelList = new ArrayList<ORDER_CANCEL_SAVE>();
			DebugLog.error( "DEV", "NULLLLLLLLL" );
		}
		
		adapter = new OrderCancelAdapter(
				this,
				R.layout.order_cancel_item,
				cancelList
			);
		
		listView = findViewById( R.id.order_cancel_lv );
		listView.setAdapter( adapter );
		
		// appInfo is assigned here, so the lines below that use it must stay after this point.
		appInfo = (INFORMATION)getApplicationContext();
		appInfo.applySensorOrientation( this, true );
		
		backButton = findViewById( R.id.order_cancel_navi_btn_back );
		backButton.setOnClickListener( this );
		backButton.setVisibility( View.VISIBLE );
		
		tabButtons = new Button[ 5 ];
		tabButtons[0] = findViewById( R.id.order_cancel_tab_bar_btn_sise_new );
		tabButtons[1] = findViewById( R.id.order_cancel_tab_bar_btn_chart );
		tabButtons[2] = findViewById( R.id.order_cancel_tab_bar_btn_close_open );
		tabButtons[3] = findViewById( R.id.order_cancel_tab_bar_btn_news );
		tabButtons[4] = findViewById( R.id.order_cancel_tab_bar_btn_menu );
		
		for( int i=0; i<tabButtons.length; i++ )
			tabButtons[i].setOnClickListener( this );
		
		cancelText = findViewById( R.id.order_cancel_tv );
		
		confirmButton = findViewById( R.id.order_cancel_confirm );
		confirmButton.setOnClickListener( this );
	}
	
	@Override
	public void onDestroy()
	{
		// Recycles the views under the root layout and drops list references before asking for a
		// garbage collection.
		super.onDestroy();
		AppUtils.recycleView( findViewById( R.id.order_cancel_ondestroy ) );
		
		cancelList = null;
		listView = null;
		adapter = null;
		System.gc();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The shared socket client is pointed at this activity on each resume, so packet, response
		// and error callbacks reach this screen while it is in front.
		client = SocketClient.getInstance();
		client.setContext( this );
		client.setListener( this );
		client.retainRealRequests();
		
		if( cancelList != null && cancelList.size() != 0 )
			appInfo.setCachedKey(cancelList.get( 0 ).text17);
		
		// The activity closes itself if LauncherActivity has not set its ready flag.
		if( !LauncherActivity.ready )
			finish();
	}
	@Override
	public void onStatus( int status )
	{
		super.onStatus( status );
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back shows the app's exit dialog instead of closing the screen; only the navigation back
		// button calls finish.
		appInfo.showExitDialog( this, false );
	}
}
