/*
 * Runs the main menu screen: fourteen menu images, a tab bar and two navigation buttons feed one
 * click handler, and a ViewFlipper switches between a top page (child 0) and a settings list page
 * (child 1). Most actions start another screen and finish this one. Some actions first show a
 * confirmation dialog stored in the shared appInfo.loginDialog and then open a browser or send a
 * server request. Server replies come back through onResponse, onNotify and the count and date
 * setters, which run their UI work through the inherited handler. Those replies either open the
 * Notice screen, chain a further request, open a browser, or show the new-item badge.
 */
package jp.quarotia.nomurafx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.core.RequestBuilder;
import app.model.MainMenuItem;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

public class Main_Menu extends MainActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    
    // 通知
    int hasNewerNotice;
    /**
     * Set to 1 by the 8606 branch when any entry's flag reads "2"; it decides whether Notice opens
     * with status 1 or the display setting query is sent instead.
     */
    int hasUnreadNotice;
    
    /**
     * Set to 1 by the 8605 branch when any entry's keyword is newer than the last stored notice;
     * it decides between opening Notice with status 0 and sending the terminal notice request.
     */
    int hasUnreadMail;

    /** メニューアイコンリスト */
    private ImageView [] menuImages;
    
    /**
     * Badge that several callbacks and onResume make visible when there is a new login notice or
     * unread customer or push notices; nothing in this class hides it again.
     */
    private ImageView newBadgeImage;
    
    /* Listview settings関係 */
    ArrayList<MainMenuItem> menuItems;
    /**
     * Binds menuItems to the rows of settingsList, so the row order built in onCreate is the order
     * of positions seen by onItemClick.
     */
    MainMenuAdapter settingsAdapter;
    /**
     * Disabled as soon as a row is tapped and enabled again in onResume and by the menu tab, so a
     * second tap made while the next screen starts is ignored.
     */
    ListView settingsList;
    
    /**
     * オペレーション
     * */
    ViewFlipper viewFlipper;
    
    /**
     * NavigationBar
     * */
    Button [] naviButtons;
    
    /**
     * TabBar
     * **/
    Button [] tabButtons;
    
    private String flagSetValue = "1";
    private String flagAltValue = "2";
    private String defaultFlagValue = "1";
    
    /**
     * Passes the count only to super; the badge decision here reads the push notice unread count
     * held in appInfo, and the view change is posted through the handler.
     */
    @Override
    public void setNoticeCount(final int count)
    {
        super.setNoticeCount(count);
        if (this.appInfo.getPushNoticeNotReadCount() > 0){
            super.handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        newBadgeImage.setVisibility(View.VISIBLE);
                    }catch(Exception e){
                    }
                }
            });
            
        }
    }
    /**
     * Every branch requires a non-null packet, and unknown codes do nothing. The work is posted
     * through the handler because it touches dialogs, views and starts activities.
     */
    @Override
    public void onResponse(final int fxCode, final byte [] packet, final Object obj)
    {
        super.onResponse(fxCode, packet, obj);
        super.handler.post(new Runnable() {
            
            @Override
            public void run() {
                // 既読状態問い合わせレスポンス判定
                if(packet != null && fxCode == 8606)
                {
                    // 未読有無判定
                    int totalCount =0;
                    try{
                        // Entry count is four bytes at offset 218, decoded with the default
                        // charset and trimmed. If parsing fails it stays 0, the loop is skipped
                        // and no unread entry is found.
                        totalCount = Integer.parseInt(new String(packet,218,4).trim());    
                    }
                    catch(Exception e)
                    {
                    }
                    // The two-byte flag of entry i is read at 222 * (i + 1), since 0x00DE is 222:
                    // entry 0 at 222, entry 1 at 444. A single trimmed "2" anywhere is enough to
                    // mark the notices as unread.
                    for(int i=0 ; i<totalCount ; ++i)
                    {
                        // 既読か否か
                        String value = new String(packet,(i*0x00DE)+0x00DE,2).trim();
                        value.trim();
                        if(value.trim().equals("2")){
                            hasUnreadNotice = 1;
                        }
                    }  
                    
                    // The loading dialog is closed before either leaving for Notice or sending the
                    // next request. A dismiss that throws is ignored so the flow still continues.
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        try{
                            /* ダイアログ非表示 */
                            loadingDialog.dismiss();
                        }catch(Exception e)
                        {
                            
                        }
                    }
                    
                    /* 開始時告知画面表示 */
                    Intent intent = new Intent(Main_Menu.this, Notice.class);
                    // With an unread entry, Notice opens with strReadStatus 1 and this screen
                    // finishes. Otherwise the display setting query is sent and this screen stays,
                    // waiting for that reply.
                    if(hasUnreadNotice == 1){
                        intent.putExtra("strReadStatus", 1);    
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }else{
                        RequestBuilder.OrderRequests.sendDisplaySettingQuery(false, Main_Menu.this, appInfo);
                    }
                    
                }else if(packet != null && fxCode == 8605){
                    // 未読有無判定
                    int totalCount =0;
                    try{
                        // Same four-byte count at offset 218 as the 8606 branch; a failed parse
                        // again leaves 0 entries.
                        totalCount = Integer.parseInt(new String(packet,218,4).trim());    
                    }
                    catch(Exception e)
                    {
                    }
                    for(int i=0 ; i<totalCount ; ++i)
                    {
                        // Entry i holds a 25-byte keyword at 242 + 232 * i, since 0x00E8 is 232:
                        // entry 0 at 242, entry 1 at 474. Each trimmed keyword is compared by
                        // appInfo against the last notice it has stored.
                        String appKeyword = new String(packet,(i*0x00E8)+242,25);
                        boolean isNewerNotice =  appInfo.isNewerThanLastNotice(appKeyword.trim()); 
                        if(isNewerNotice){
                            hasUnreadMail = 1;  
                        }
                    }
                    
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        try{
                            /* ダイアログ非表示 */
                            loadingDialog.dismiss();
                        }catch(Exception e)
                        {
                            
                        }
                    }
                    
                    /* 開始時告知画面表示 */
                    Intent intent = new Intent(Main_Menu.this, Notice.class);
                    // With a newer entry, Notice opens with strReadStatus 0. Otherwise the
                    // terminal notice request is sent and this screen remains.
                    if(hasUnreadMail == 1){
                        intent.putExtra("strReadStatus", 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }else{
                        RequestBuilder.OrderRequests.sendTerminalNotice(false, Main_Menu.this, appInfo);
                    }   
                }else if(packet != null && fxCode == 8307)
                {
                    DebugLog.debug("KSM", "receive 8307");
                    // Both dates must match the pattern year/month/day hour:minute:second. A value
                    // that does not parse throws, the catch swallows it, and hasNewerNotice keeps
                    // its old value.
                    DateFormat formatString= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); 
                    try{
                        // 二つの日時を比べて、前者が後者より前かどうかを判定
                        String firstDate = new String(packet, 140, 20).trim();
                        String secondDate = new String(packet, 160, 20).trim();
                        // Dates are 20-byte fields at offsets 140 and 160. For example,
                        // "2020/01/01 09:00:00" against "2020/01/02 09:00:00" is earlier, so the
                        // flag becomes 1.
                        if(formatString.parse(firstDate).before(formatString.parse(secondDate))){
                            hasNewerNotice = 1;
                        }
                    }catch(Exception pe)
                    {
                    }
                    
                    // Unlike the other two notice branches, this one always leaves for Notice,
                    // with status 2 when a newer notice was found and 0 otherwise.
                    Intent intent = new Intent(Main_Menu.this,Notice.class);
                    
                    if(hasNewerNotice == 1 ){
                        intent.putExtra("strReadStatus", 2);
                    }else{
                        intent.putExtra("strReadStatus", 0);
                    }
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }else if(packet != null && fxCode == 8110)
                {
                    String sessionId = null;
                    String key = null;
                    String webUrl = null;
                    
                    try
                    {
                        // Offsets are written as 9 - 1 + n, so the session id starts at byte 140
                        // (85 bytes), the key at 225 (65 bytes) and the URL at 290 (81 bytes). All
                        // are trimmed before being joined as url?sessionId=...&key=....
                        sessionId = (new String(packet, 9 -1 + 132, 85)).trim();
                        key = (new String(packet, 9 - 1 + 217, 65)).trim();
                        webUrl = (new String(packet, 9 - 1 + 282, 81)).trim();
                        String finalUrl = webUrl + "?sessionId=" + sessionId + "&key=" + key;
                        
                        DebugLog.info("KJH", "[onClick] WEB 입금 URL : " + webUrl);
                        
                        // An ACTION_VIEW intent with a web URL hands the address to whatever app
                        // handles it. If none does, startActivity throws, and the catch closes the
                        // dialog instead.
                        Intent fundIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                        startActivity(fundIntent);
                        
                        // The loading dialog shown by the deposit confirmation is dismissed here
                        // once the browser has started, and in the catch block otherwise.
                        if (loadingDialog != null)
                        {
                            // The dialog dismissed here is the one tag 6 showed just before
                            // sending the request that this 8110 reply answers.
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                        }
                    }
                    catch (Exception e)
                    {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        appInfo.visibleFlag = true;
                        appInfo.applyOrientationLock(Main_Menu.this, 3);
                    }
                    
                    // Runs after both success and failure. It restores visibleFlag, which tag 6
                    // set to false before sending the request, and applies orientation lock 3, the
                    // same value the dialog cancel paths use.
                    appInfo.visibleFlag = true;
                    appInfo.applyOrientationLock(Main_Menu.this, 3);
                }
            }
        });
    }
    
    /**
     * After super handles the error, only the orientation lock is applied, with value 1, posted
     * through the handler.
     */
    @Override
    public void onError(final int fxCode, int errCode)
    {
        super.onError(fxCode, errCode);
        this.handler.post(new Runnable() {
            
            @Override
            public void run() {
                appInfo.applyOrientationLock(Main_Menu.this, 1);
            }
        });
    }
    
    /**
     * All fourteen menu images share one case and are told apart by their view tag. The navigation
     * and tab buttons are matched by view id.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.main_menu_img_0: case R.id.main_menu_img_1: case R.id.main_menu_img_2: case R.id.main_menu_img_3:
        case R.id.main_menu_img_4: case R.id.main_menu_img_5: case R.id.main_menu_img_6: case R.id.main_menu_img_7:
        case R.id.main_menu_img_8: case R.id.main_menu_img_9: case R.id.main_menu_img_10: case R.id.main_menu_img_11:
        case R.id.main_menu_img_12: case R.id.main_menu_img_13:
            // The tag, not the view id, chooses the action, so image main_menu_img_N need not
            // carry tag N. Tags are expected to read as whole numbers from 0 to 13.
            int tag = Integer.valueOf(String.valueOf(v.getTag()));
            if(tag == 0){
                // 表示条件設定
                Intent intent = new Intent(Main_Menu.this, Order_Select.class);
                // Order_Select gets "1" as the condition and an empty string as today. Its reading
                // of these extras is not part of this class.
                intent.putExtra("ORDER_SELECT_CONDITION", "1");
                intent.putExtra("ORDER_SELECT_TODAY", "");
                // Every plain navigation here follows the same order: start the target, turn off
                // the transition animation with overridePendingTransition(0, 0), then finish this
                // screen so it is not left on the back stack.
                Main_Menu.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();
            }else if(tag == 1){
                // 契約サマリ
                Intent intent = new Intent(Main_Menu.this,Agreement_Select.class);
                Main_Menu.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();
            }else if(tag == 2){
                // 保証金維持率
                Intent intent = new Intent(Main_Menu.this, Margin_Status_Select.class);
                Main_Menu.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();
            }else if(tag == 3){
                // 銀行登録明細
                Intent intent = new Intent(Main_Menu.this, Bank_Detail.class);
                Main_Menu.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();
            }else if(tag == 4){
                // 月間損益サマリ
                Intent intent = new Intent(Main_Menu.this, Month_Income.class);
                Main_Menu.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();
            }else if(tag == 5){
            // 表示設定
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                            // Tag 5 locks portrait, replaces any showing loading dialog with a new
                            // one, and clears visibleFlag before sending the news list query. The
                            // dialog stays up until a response branch in onResponse dismisses it.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    try{
                            if (loadingDialog != null) {
                                if (loadingDialog.isShowing()) {
                                    /* ダイアログを非表示にする */
                                    loadingDialog.dismiss();
                                }
                            }
                            /* 読み込み待ちフラグ更新 */
                            appInfo.visibleFlag = false;
                            /* ローディングダイアログ生成および表示 */
                            loadingDialog = DialogHelper.showLoadingDialog(context, null);
                            loadingDialog.show();
                            
                            // Only the request is sent here; the screen change happens later, in
                            // the onResponse branch that matches the reply.
                            RequestBuilder.OrderRequests.sendNewsListQuery(false, Main_Menu.this, appInfo);
                        }catch(Exception e)
                        {

                        }
                    }
                });       
            }else if(tag == 6){
                // 一回性、継続性アクセス
                try{
                    // appInfo.loginDialog is a single shared slot, so any dialog already showing
                    // is closed before a new one is stored. Failures while closing are ignored.
                    if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
                        appInfo.loginDialog.dismiss();
                    }    
                }catch(Exception e)
                {
                    
                }

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The positive button carries the cancel label and only applies orientation lock
                // 3. The negative button carries the OK label and performs the action.
                appInfo.loginDialog = new CustomDialog.Builder(Main_Menu.this).setTitle(R.string.MSG_4017).setCancelable(false)
                        .setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // キャンセル処理
                                // 回転可
                                appInfo.applyOrientationLock(Main_Menu.this, 3);
                            }
                        }).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                try{
                                    if (loadingDialog != null) {
                                        if (loadingDialog.isShowing()) {
                                            /* ダイアログを非表示にする */
                                            loadingDialog.dismiss();
                                        }
                                    }
                                    /* 読み込み待ちフラグ更新 */
                                    appInfo.visibleFlag = false;
                                    
                                    /* ローディングダイアログ生成および表示 */
                                    loadingDialog = DialogHelper.showLoadingDialog(context, null);
                                    loadingDialog.show();
                                    
                                    // Passes 8110, the code handled by the onResponse branch that
                                    // builds the session URL and closes this loading dialog.
                                    RequestBuilder.OrderRequests.sendUserHeaderRequest(Main_Menu.this, 8110);
                                    
                                    if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
                                        appInfo.loginDialog.dismiss();
                                    }    
                                }catch(Exception e)
                                {
                                }
                            }
                        }).create();
                // setCancelable(false) stops taps outside from closing the dialog. Key presses go
                // to the listener from DialogHelper, so only the two buttons end it.
                appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
                try {
                    appInfo.loginDialog.show();
                }catch(Exception e){
                    
                }
            }else if(tag == 7){
                // 継続性入出金
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                
                try{
                    if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
                        appInfo.loginDialog.dismiss();
                    }    
                }catch(Exception e)
                {
                    
                }
                // Same confirmation pattern as tag 6, but OK opens a fixed https page directly in
                // the browser and applies lock 3, with no server request.
                appInfo.loginDialog = new CustomDialog.Builder(Main_Menu.this).setTitle(R.string.MSG_4017).setCancelable(false)
                        .setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // キャンセル処理
                                // 回転可
                                appInfo.applyOrientationLock(Main_Menu.this, 3);
                            }
                        }).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://hometrade.broker.example/web/rmfAccPstClmIndInputAction.do"));
                                startActivity(intent);
                                // 回転可
                                appInfo.applyOrientationLock(Main_Menu.this, 3);
                            }
                        }).create();
                appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
                try {
                    appInfo.loginDialog.show();
                }catch(Exception e){
                    
                }
            }else if(tag == 8){
            // シセツトセッティング
            Intent intent = new Intent(Main_Menu.this, Define_Sise_Set.class);
            // Opens Define_Sise_Set the same way as the other plain menu entries.
            Main_Menu.this.startActivity(intent);
            overridePendingTransition(0, 0);
            Main_Menu.this.finish();
            }else if(tag == 9){
                // 出金依頼
                Intent intent = new Intent(Main_Menu.this, Account_Transfer.class);
                Main_Menu.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();
            }else if(tag == 10){
            // その他設定
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.getBaseContext(),R.anim.slide_in_right));
            // Tag 10 slides the flipper forward to the settings page (child 1), then shows the
            // back button and hides logout. This is the mirror of the back button case below.
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.slide_out_left));
            this.viewFlipper.showNext();
            this.naviButtons[0].setVisibility(View.VISIBLE);
            this.naviButtons[1].setVisibility(View.INVISIBLE);
            }else if(tag == 11){
                // アプリマニュアル
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                try{
                    if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
                        appInfo.loginDialog.dismiss();
                    }    
                }catch(Exception e)
                {
                    
                }
                // Same dialog as tag 7, with a fixed manual page as the browser target.
                appInfo.loginDialog = new CustomDialog.Builder(Main_Menu.this).setTitle(R.string.MSG_4017).setCancelable(false)
                        .setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // キャンセル処理
                                // 回転可
                                appInfo.applyOrientationLock(Main_Menu.this, 3);
                            }
                        }).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.broker.example/onlineservice/fx/pdf/manual_fxapli.pdf"));
                                startActivity(intent);
                                // 回転可
                                appInfo.applyOrientationLock(Main_Menu.this, 3);
                            }
                        }).create();
                appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
                try {
                    appInfo.loginDialog.show();
                }catch(Exception e){
                    
                }
            }else if(tag == 12){
                // 問い合わせ
                Intent intent = new Intent(Main_Menu.this, Contact.class);
                // Opens the Contact screen and finishes this one, like the other plain entries.
                Main_Menu.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();
            }else if(tag == 13){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                try{
                    if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
                        appInfo.loginDialog.dismiss();
                    }    
                }catch(Exception e)
                {
                    
                }
                // Same dialog as tag 7, with a fixed guide page as the browser target.
                appInfo.loginDialog = new CustomDialog.Builder(Main_Menu.this).setTitle(R.string.MSG_4017).setCancelable(false)
                        .setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // キャンセル処理
                                // 回転可
                                appInfo.applyOrientationLock(Main_Menu.this, 3);
                            }
                        }).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.broker.example/guide/inclusion_risk/index.html"));
                                startActivity(intent);
                                // 回転可
                                appInfo.applyOrientationLock(Main_Menu.this, 3);
                            }
                        }).create();
                appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
                try {
                    appInfo.loginDialog.show();
                }catch(Exception e){
                    
                }
            }
            break;
            
        case R.id.main_menu_navi_btn_logout: // ログアウト処理
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            try{
                if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
                    appInfo.loginDialog.dismiss();
                }    
            }catch(Exception e)
            {
                
            }
            // The logout confirmation reuses the shared loginDialog slot. "no" is the positive
            // button and only unlocks rotation, while "yes" logs out.
            appInfo.loginDialog = new CustomDialog.Builder(Main_Menu.this).setTitle(R.string.logoutyn).setCancelable(false)
                    .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // キャンセル処理
                            // 回転可
                            appInfo.applyOrientationLock(Main_Menu.this, 3);
                        }
                    }).setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Sets autoLogin, marks appInfo as logged out and disconnects the
                            // client before moving to Before_Main_Sise, so the next screen starts
                            // without a session.
                            appInfo.autoLogin = true;
                            appInfo.setLoggedIn(false);
                            client.disconnect();
                            
                            // ログアウト処理
                            Intent intent = new Intent(Main_Menu.this,Before_Main_Sise.class);
                            Main_Menu.this.startActivity(intent);
                            overridePendingTransition(0, 0);
                            Main_Menu.this.finish();
                            
                        }
                    }).create();
            appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
            try {
                appInfo.loginDialog.show();
            }catch(Exception e){
                
            }
            break;
        case R.id.main_menu_navi_btn_back:// 戻る処理
            // Back acts only on the settings page (child 1); on the top page the click is ignored.
            // It slides back to child 0 and swaps the two navigation buttons again.
            if(this.viewFlipper.getDisplayedChild() == 1){
                this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.slide_in_left));
                this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.slide_out_right));
                this.viewFlipper.showPrevious();
                naviButtons[0].setVisibility(View.INVISIBLE);
                naviButtons[1].setVisibility(View.VISIBLE);
            }
            break;
            
            
        case R.id.main_menu_tab_bar_btn_sise_new:
            // 新相場
            Intent intent = new Intent(Main_Menu.this, Main_Sise.class);
            // The tab buttons each start their screen and finish this one, the same way as the
            // plain menu entries.
            Main_Menu.this.startActivity(intent);
            overridePendingTransition(0, 0);
            Main_Menu.this.finish();
            break;

        case R.id.main_menu_tab_bar_btn_chart:
            // チャート
            Intent intent1 = new Intent(Main_Menu.this, Main_Chart.class);
            Main_Menu.this.startActivity(intent1);
            overridePendingTransition(0, 0);
            Main_Menu.this.finish();
            break;

        case R.id.main_menu_tab_bar_btn_close_open:
            // 建落
            Intent intent2 = new Intent(Main_Menu.this, Position_Select.class);
            Main_Menu.this.startActivity(intent2);
            overridePendingTransition(0, 0);
            Main_Menu.this.finish();
            break;
            
        case R.id.main_menu_tab_bar_btn_news:
            // ニュース
            Intent intent4 = new Intent(Main_Menu.this, Main_News.class);
            Main_Menu.this.startActivity(intent4);
            overridePendingTransition(0, 0);
            Main_Menu.this.finish();
            break;
            
        case R.id.main_menu_tab_bar_btn_menu:
            // メニュー
            if(this.viewFlipper.getDisplayedChild() == 1){
                // Clearing both animations makes the jump to child 0 immediate. Tag 10 and back
                // set their own animations again before moving.
                this.viewFlipper.setInAnimation(null);
                this.viewFlipper.setOutAnimation(null);
                this.naviButtons[0].setVisibility(View.INVISIBLE);
                this.naviButtons[1].setVisibility(View.VISIBLE);
                this.viewFlipper.setDisplayedChild(0);
            }
            // Re-enabled on every menu tab press, even on the top page, which undoes a disable
            // left by onItemClick.
            settingsList.setEnabled(true);
            break;
            
        default:
            break;  
        }
    }

    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
        // Landscape opens Chart on top without finishing this screen, so returning from Chart
        // lands back on the menu.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
             Intent intent = new Intent(Main_Menu.this, Chart.class);
             this.startActivity(intent);  
             overridePendingTransition(0, 0);
           }  
    }  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen is kept on only while INFORMATION.networkConnected is true when the screen is
        // created.
        super.onCreate(savedInstanceState);
        /* スリープモード停止フラグが立っているかどうかを判定し、オンにする */
        if (INFORMATION.networkConnected)
        {
            getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        /* 画面表示 */
        setContentView(R.layout.main_menu);

        // Sensor-based orientation is enabled here, and the orientation calls elsewhere in this
        // class override it for dialogs and responses.
        appInfo.applySensorOrientation(this, true);
        
        this.naviButtons = new Button[2];
        this.tabButtons = new Button[5];
        
        this.viewFlipper = findViewById(R.id.main_menu_vf);
        
        // Images are looked up by the names main_menu_img_0 to main_menu_img_13. Every name must
        // exist in the layout, since a missing one gives id 0, a null view, and a failure on
        // setOnClickListener.
        this.menuImages = new ImageView[14];
        for(int i=0 ; i<menuImages.length ; ++i)
        {
            int id = this.getResources().getIdentifier("main_menu_img_"+String.valueOf(i), "id", this.getPackageName());
            this.menuImages[i] = this.findViewById(id);
            this.menuImages[i].setOnClickListener(this);
        }
        this.newBadgeImage = this.findViewById(R.id.main_menu_img_new);
        this.menuItems = new ArrayList<MainMenuItem>();
        this.settingsAdapter = new MainMenuAdapter(this,R.layout.main_menu_s_item,this.menuItems);
        this.settingsList = this.findViewById(R.id.main_menu_list_s);
        
        // Three fixed rows are built, and onItemClick maps positions 0, 1 and 2 to exactly these
        // titles in this order.
        String [] titles = new String[]{"取引設定", "メール通知設定", "Push通知設定"};
        for(int i=0 ; i<titles.length ; i++)
        {
            menuItems.add(new MainMenuItem(R.drawable.bg_list_item_menu,R.drawable.img_menu_setting, titles[i],"",""));
        }
        this.settingsList.setAdapter(this.settingsAdapter);
        this.settingsList.setOnItemClickListener(this);
        
        // Index 0 is back and index 1 is logout. Every visibility swap in this class relies on
        // that order.
        this.naviButtons[0] = this.findViewById(R.id.main_menu_navi_btn_back);
        this.naviButtons[1] = this.findViewById(R.id.main_menu_navi_btn_logout);
        
        this.tabButtons[0] = this.findViewById(R.id.main_menu_tab_bar_btn_sise_new);
        this.tabButtons[1] = this.findViewById(R.id.main_menu_tab_bar_btn_chart);
        this.tabButtons[2] = this.findViewById(R.id.main_menu_tab_bar_btn_close_open);
        this.tabButtons[3] = this.findViewById(R.id.main_menu_tab_bar_btn_news);
        this.tabButtons[4] = this.findViewById(R.id.main_menu_tab_bar_btn_menu);
        
        /* ボタンに接続 */
        for(int i=0 ; i<this.naviButtons.length ; ++i)
        {
            this.naviButtons[i].setOnClickListener(this);
        }
        for(int i=0 ; i<this.tabButtons.length ; ++i)
        {
            this.tabButtons[i].setOnClickListener(this);
        }  

        
        Intent intent = getIntent();
        Object obj = null;
        int viewFlipperNo = 0;

        try {
        	// With no extras, getExtras() returns null, and the NullPointerException is caught as
        	// a RuntimeException. A non-numeric value throws NumberFormatException, also caught.
        	// Either way the page stays at 0; an extra of "1" opens straight on the settings page.
        	obj = intent.getExtras().get("Menu_VF_No");
        	viewFlipperNo = Integer.parseInt(obj.toString());
        }
        catch (RuntimeException e) {
            //画面間でデータが設定されていなかった場合は何もしない
        }

        viewFlipper.setDisplayedChild(viewFlipperNo);

        // Buttons are set only for pages 0 and 1; any other number leaves them as the layout
        // defines them.
        if(viewFlipperNo == 0){
            naviButtons[0].setVisibility(View.INVISIBLE);
            naviButtons[1].setVisibility(View.VISIBLE);
        }else if(viewFlipperNo == 1){
            naviButtons[0].setVisibility(View.VISIBLE);
            naviButtons[1].setVisibility(View.INVISIBLE);
        }
        
    }
    
    /**
     * Clears the view and list references, recycles the view tree under the root layout through
     * AppUtils and requests garbage collection after super has run.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        this.menuItems = null;
        this.settingsList = null;
        this.settingsAdapter = null;
        
        this.viewFlipper = null;
        this.naviButtons = null;
        this.tabButtons = null;
        
        AppUtils.recycleView(findViewById(R.id.main_menu_rl));
        System.gc();
        
    }
    /**
     * Rows act only on the settings page. The list is disabled first so a second tap cannot start
     * another screen before this one finishes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(this.viewFlipper.getDisplayedChild() == 0){
            // TOPの場合
            return;
        }else if(this.viewFlipper.getDisplayedChild() == 1) 
        {
            settingsList.setEnabled(false);
            if(position == 0)
            {
                // 取引設定
                Intent intent = new Intent(Main_Menu.this,Order_Set.class);
                Main_Menu.this.startActivity(intent);
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();
                
            }else if(position == 1){
                // メール通知設定
                Intent intent1 = new Intent(Main_Menu.this,Mail_Trans_Set.class);
                Main_Menu.this.startActivity(intent1);  
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();                
            }else if(position == 2){
                // Push通知設定
                Intent intent2 = new Intent(Main_Menu.this,PushAlarmSet.class);
                Main_Menu.this.startActivity(intent2);  
                overridePendingTransition(0, 0);
                Main_Menu.this.finish();                 
            }   
        }
        
    }
    
    @Override
    public void onPause(){
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        // retainRealRequests runs before the ready check, so it is called even when this screen is
        // about to close.
        client.retainRealRequests();
        // If LauncherActivity has not flagged itself ready, the screen finishes at once and skips
        // the badge and list updates below.
        if(!LauncherActivity.ready)
        {
            // 異常状態
            this.finish();
            return;
        }
        
        // The badge appears when any one of three sources reports something new: a new login
        // notice, unread customer notices, or unread push notices.
        if(this.appInfo.hasNewLoginNotice() || this.appInfo.getCustomerNoticeNotReadCount() > 0 || this.appInfo.getPushNoticeNotReadCount() > 0)
        {
            this.newBadgeImage.setVisibility(View.VISIBLE);
        }
        
        // Restores list taps that onItemClick disabled before leaving, which matters when the user
        // returns to this screen.
        settingsList.setEnabled(true);
    }
    @Override
    public void onNotify(int fxCode, final byte[] packet, Object obj)
    {
        super.onNotify(fxCode, packet, obj);
        // Both notify codes are ignored while logged out. The work is posted through the handler
        // because it changes appInfo state and the badge view.
        if(fxCode == 504 && packet != null){
            if(this.appInfo.isLoggedIn() == false) return;
            super.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A trimmed "1" in the first three bytes means a login date is present: 25
                    // bytes from offset 53 are stored as the last login date, and the badge is
                    // shown if appInfo then reports a new login notice.
                    String str = new String(packet, 0, 3).trim();
                    if(str.equals("1")){
                        // 最終ログイン日時の保存
                        str = new String(packet, 53, 25).trim();
                        appInfo.setAllNoticeLastDateLogin(str);
                        if(appInfo.hasNewLoginNotice())
                        {
                            newBadgeImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        else if(fxCode == 8956 && packet != null)
        {
            if(this.appInfo.isLoggedIn() == false) return;
            super.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A trimmed "1" in bytes 11 to 13 adds one to the customer notice unread
                    // count: for example 0 becomes 1, the check passes and the badge is shown.
                    String str = new String(packet, 11, 3).trim();
                    if(str.equals("1"))
                    {
                        // お知らせが更新された場合のみ処理
                        int unreadNoticeCount = appInfo.getCustomerNoticeNotReadCount();
                        appInfo.setCustomerNoticeNotReadCount(unreadNoticeCount + 1);
                        if(appInfo.getCustomerNoticeNotReadCount() > 0)
                        {
                            newBadgeImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void setPushCount(final int count)
    {
        // Although this is the push count setter, the badge decision reads the customer notice
        // unread count from appInfo.
        super.setPushCount(count);
        if (this.appInfo.getCustomerNoticeNotReadCount() > 0)
        {
            super.handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        newBadgeImage.setVisibility(View.VISIBLE);
                    }catch(Exception e)
                    {
                        
                    }
                }
            });
        }
    }
    
    @Override
    public void setLastLoginDate(final String loginDate)
    {
        // After super stores the date, the badge is shown only if appInfo now reports a new login
        // notice.
        super.setLastLoginDate(loginDate);
        if(this.appInfo.hasNewLoginNotice())
        {
            super.handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        newBadgeImage.setVisibility(View.VISIBLE);
                    }catch(Exception e)
                    {
                        
                    }
                }
            });
        }
    }
    
    @Override
    public void onPacket(int fxCode, int errCode, byte[] packet)
    {
        // Only delegates; this screen adds nothing for raw packets.
        super.onPacket(fxCode, errCode, packet);
    }
    @Override
    public void onBackPressed()
    {
        // Back does not close the screen directly; it asks appInfo to show the exit dialog, and
        // super.onBackPressed is never called.
        super.appInfo.showExitDialog(this,false);
    }
}
