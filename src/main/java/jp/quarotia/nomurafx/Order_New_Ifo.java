/*
 * Hosts a swipeable pager of order-entry pages supplied by SecondPagerAdapter, with a
 * CustomIndicator bound to the same pager. onCreate gives the CustomViewPager its adapter first
 * and then attaches the indicator's pageIndicator to it. onVisibilityChanged turns swiping and
 * indicator visibility on or off together from one flag. onPause rewinds the pager to the first
 * page, and onResume closes the screen while LauncherActivity.ready is false. The remaining
 * callbacks only forward to BaseActivity.
 */
package jp.quarotia.nomurafx;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import jp.quarotia.nomurafx.BaseActivity;
import app.order.SecondPagerAdapter;
import app.ui.AppUtils;
import jp.quarotia.indicator.CustomIndicator;
import jp.quarotia.util.CustomViewPager;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Order_New_Ifo extends BaseActivity {

	private CustomViewPager viewPager;
	private SecondPagerAdapter adapter;
	CustomIndicator indicator;


	@Override
	public void onVisibilityChanged(boolean pbolExclusion) {
		super.onVisibilityChanged(pbolExclusion);

		if (adapter != null)
		{
			adapter.setPagingEnabled(pbolExclusion);	
		}

		if(pbolExclusion == true){
			if (indicator != null) {
				indicator.setVisibility(View.VISIBLE);
			}
		}else{
			if (indicator != null) {
				indicator.setVisibility(View.INVISIBLE);
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// The keep-screen-on flag is added only when INFORMATION.networkConnected is true at
		// creation, and this class never clears it.
		if(INFORMATION.networkConnected)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		}
		setContentView(R.layout.order_new_ifo);	
		adapter = new SecondPagerAdapter(getSupportFragmentManager());
		
		viewPager = findViewById(R.id.order_new_ifo_pager);					
		viewPager.setAdapter(adapter);
		
		indicator = findViewById(R.id.order_new_ifo_indicator);	
		// Runs after setAdapter, so the pager already has its pages when the indicator attaches to
		// it.
		indicator.pageIndicator.setViewPager(viewPager);
		
		indicator.pageIndicator.setSnap(true);
		indicator.setBtnColor(Color.TRANSPARENT);		
		// Drops the login dialog reference that appInfo shares, each time this screen is created.
		appInfo.loginDialog = null;

	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(viewPager != null)
		{			
			// Page views are detached before the pager reference is dropped.
			viewPager.removeAllViews();
			viewPager = null;
		}
		adapter = null;
		indicator = null;
		View view = findViewById(R.id.order_new_ifo_out_ll);
		// The root layout is looked up by id after super.onDestroy and passed to
		// AppUtils.recycleView.
		AppUtils.recycleView(view);
	}

	
	

	@Override
	public void  onPause(){
		super.onPause();
		// Setting page 0 through the indicator means the screen shows its first page again when it
		// comes back.
		indicator.pageIndicator.setCurrentItem(0);
	}
	@Override
	public void  onResume(){
		super.onResume();
		// finish is called after super.onResume, so the screen resumes and then closes whenever
		// the launcher has not set ready.
		if(!LauncherActivity.ready){
	    	finish();
	    }		

	}
	@Override
	public void onPacket(int nGroup, int nType, byte[] abyABTN) {
		super.onPacket(nGroup, nType, abyABTN);
		
	}
	@Override
	public void onResponse(int nResult, byte[] abyABTN, Object Data) {
		super.onResponse(nResult, abyABTN, Data);
	
	}
	@Override
	public void onEvent(int nType, byte[] abyABTN, Object Data) {
		super.onEvent(nType, abyABTN, Data);
		
	}
	@Override
	public void onError(int nGroup, int nCode) {
		super.onError(nGroup, nCode);

	}
	@Override
	public void onStatus(int nState) {
		super.onStatus(nState);

	}
	@Override
	public void onBackPressed() {
		// super is not called, so back navigation is left entirely to appInfo.showExitDialog.
		appInfo.showExitDialog(this, false);
	}



	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);

	}


	@Override
	public void onList(ArrayList<Integer> arg0) {
		super.onList(arg0);

	}
	@Override
	public void onMessage(String strPara,String strDownURL) {
		super.onMessage(strPara,strDownURL);
	}

	@Override
	public void onMessage2(String arg0) {
		super.onMessage2(arg0);

	}

	@Override
	public void onNotify(int arg0, byte[] arg1, Object arg2) {	
		super.onNotify(arg0, arg1, arg2);

	}
}
