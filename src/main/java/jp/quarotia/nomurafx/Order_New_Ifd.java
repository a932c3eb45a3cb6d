/*
 * Shows new-order pages in a CustomViewPager fed by FirstPagerAdapter, with a CustomIndicator
 * bound to the pager. Most connection callbacks only forward to BaseActivity. onVisibilityChanged
 * switches paging and the indicator together, onPause puts the indicator back to the first item,
 * and onResume finishes the screen when the launcher is not ready.
 */
package jp.quarotia.nomurafx;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

import app.order.FirstPagerAdapter;
import app.ui.AppUtils;
import jp.quarotia.indicator.CustomIndicator;
import jp.quarotia.util.CustomViewPager;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Order_New_Ifd extends BaseActivity {
   private FirstPagerAdapter pagerAdapter;
   private CustomViewPager viewPager;
   CustomIndicator indicator;

   /**
    * vv true enables paging in the adapter and shows the indicator; false disables paging and
    * hides the indicator as INVISIBLE, which keeps its layout space.
    */
   @Override
   public void onVisibilityChanged(boolean vv) {
      super.onVisibilityChanged(vv);
      if (pagerAdapter != null) {
         pagerAdapter.setPagingEnabled(vv);
      }
      if(vv){
         if(indicator!=null){
            indicator.setVisibility(View.VISIBLE);
         }
      } else if(indicator!=null){
         indicator.setVisibility(View.INVISIBLE);
      }
   }

   @Override
   public void onResponse(int kind, byte[] code, Object response) {
      super.onResponse(kind, code, response);
   }

   @Override
   public void onEvent(int kind, byte[] code, Object eventObj) {
      super.onEvent(kind, code, eventObj);
   }

   @Override
   public void onError(int kind, int code) {
      super.onError(kind, code);
   }

   @Override
   public void onStatus(int kind) {
      super.onStatus(kind);
   }

   @Override
   public void onPacket(int kind, int code, byte[] data) {
      super.onPacket(kind, code, data);
   }

   @Override
   public void onNotify(int kind, byte[] code, Object response) {
      super.onNotify(kind, code, response);
   }

   /**
    * Back opens appInfo's exit dialog instead of closing the screen.
    */
   @Override
   public void onBackPressed() {
      appInfo.showExitDialog(this, false);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

   }

   @Override
   public void onList(ArrayList<Integer> list) {
      super.onList(list);
   }

   @Override
   public void onMessage(String key, String value) {
      super.onMessage(key, value);
   }

   @Override
   public void onMessage2(String message) {
      super.onMessage2(message);
   }

   /**
    * The pager gets its adapter before the indicator is bound to it, with snapping on;
    * appInfo.loginDialog is reset to null on every creation.
    */
   @SuppressWarnings("deprecation")
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if(INFORMATION.networkConnected){getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
      
      setContentView(R.layout.order_new_ifd);
      pagerAdapter = new FirstPagerAdapter(getSupportFragmentManager());
      viewPager = findViewById(R.id.order_new_ifd_pager);
      viewPager.setAdapter(pagerAdapter);

      indicator = findViewById(R.id.order_new_ifd_indicator);
      indicator.pageIndicator.setViewPager(viewPager);
      indicator.pageIndicator.setSnap(true);
      indicator.setBtnColor(0);
      appInfo.loginDialog = null;
   }

   /**
    * The pager's views are removed before the references are dropped, then AppUtils.recycleView is
    * given the layout root found by id.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      if (viewPager != null) {
         viewPager.removeAllViews();
         viewPager = null;
      }
      pagerAdapter = null;
      indicator = null;
      AppUtils.recycleView(findViewById(R.id.order_new_ifd_out_ll));
   }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause sets the indicator back to item 0.
        indicator.pageIndicator.setCurrentItem(0);
    }
    @Override
    public void onResume() {
      super.onResume();
      // finish is the last step, so nothing else runs after it in this method.
      if(!LauncherActivity.ready){
         finish();
      }

   }
}
